/*
 * Serializable holder of an access token and a refresh token, which AbstractOAuth2StatePersister
 * subclasses read and write; the persister test checks that both values survive a write followed
 * by a read.
 */
package org.ixrolio.http;

import java.io.Serializable;

/**
 * The OAuth2 tokens that a persister keeps.
 */
public class OAuth2State implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String refreshToken;

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken)
    {
        this.refreshToken = refreshToken;
    }
}
