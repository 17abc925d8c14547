package org.ixrolio.http;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * A means to customize or configure the request used to obtain an OAuth2 token.
 */
public interface OAuth2TokenRequestConfigurer
{
    /**
     * Receives the token request along with every credential input, whichever of them the grant
     * type uses.
     */
    public void configure(HttpRequestBase request, String grantType, String clientKey, String clientSecret, String username, String password, String refreshToken, String scope);
}
