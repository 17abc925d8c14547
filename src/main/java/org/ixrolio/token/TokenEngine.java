package org.ixrolio.token;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

/**
 * How a token that resolves to nothing is rendered is left to the implementation;
 * LegacyTokenEngine substitutes empty text.
 */
public interface TokenEngine
{
    /**
     * Applies replacement tokens to the text and returns the result.
     *
     * @param text  the text to process
     * @param model the model used to resolve tokens
     * @return  the result
     */
    public String apply(String text, Map<String,Object> model);

    /**
     * @see apply(String text, Map<String,Object> model)
     *
     * @param text  the text to process
     * @param model the model used to resolve tokens
     * @return  the result
     */
    public String apply(String text, ObjectNode model);

    /**
     * Applies replacement tokens to the text and returns the result.
     *
     * This invocation allows the invoker to control the function that is called
     * to decide how to substitute parameters into the text.
     *
     * @param text  the text to process
     * @param tokenReplacementFunction  the function that resolves each token
     * @return  the result
     */
    public String apply(String text, TokenReplacementFunction tokenReplacementFunction);

}
