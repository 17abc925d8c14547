package org.ixrolio.token;

public interface TokenReplacementFunction
{
    /**
     * Receives the trimmed token text; returning null means no value.
     */
    public String execute(String token);
}
