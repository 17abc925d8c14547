package org.ixrolio.token;

public interface TokenReplacementFunction
{
    /**
     * Receives the token text, trimmed by LegacyTokenEngine and as written by SimpleTokenEngine;
     * returning null means no value.
     */
    public String execute(String token);
}
