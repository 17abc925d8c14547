package org.ixrolio.util;

import org.ixrolio.support.JsonChain;

/**
 * Provides functions for a replacement operation.
 */
public interface ReplacementFunctions {

    /**
     * Modify a key.
     *
     * @param chain Json chain
     * @param key current key
     *
     * @return updated key
     */
    public String replaceKey(final JsonChain chain, final String key);

    /**
     * Modify a value.
     *
     * @param chain Json chain
     * @param value current string value
     *
     * @return updated value
     */
    public String replaceStringValue(final JsonChain chain, final String value);
}
