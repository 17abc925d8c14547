/*
 * Replacement functions that change nothing: each key and string value is returned exactly as
 * given, and the chain is ignored.
 */
package org.ixrolio.util;

import org.ixrolio.support.JsonChain;

/**
 * Provides noop implementations of ReplacementFunctions.
 */
public class NoopReplacementFunctions implements ReplacementFunctions {

    /**
     * {@inheritDoc}
     */
    @Override
    public String replaceKey(JsonChain chain, String key) {
        return key;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String replaceStringValue(JsonChain chain, String value) {
        return value;
    }
}
