/*
 * Replaces tokens written as ${key} or {key} in text with values from a TokenReplacementFunction.
 * By default that function looks keys up in a model map.
 */
package org.ixrolio.token;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LegacyTokenEngine extends AbstractTokenEngine
{
    /**
     * The nearest opener wins, and "${" starts before its "{", so the "$" is consumed with the
     * token instead of being left in the text.
     */
    private List<String> openers = new ArrayList<String>();

    public LegacyTokenEngine()
    {
        openers.add("${");
        openers.add("{");
    }

    @Override
    public String apply(String text, Map<String, Object> model)
    {
        ModelTokenReplacementFunction tokenReplacementFunction = new ModelTokenReplacementFunction(model);
        return apply(text, tokenReplacementFunction);
    }

    @Override
    public String apply(String text, TokenReplacementFunction tokenReplacementFunction)
    {
        // Each pass finds the nearest opener from fromIndex and closes the token at the first "}"
        // after it, so braces do not nest. It trims the inner text and splices in the result, or
        // "" when the result is null. Example: in "Hi ${ name }!" with name Bob, "${" at 3 beats
        // "{" at 4 and "}" is at 11. The token is "name", the text becomes "Hi Bob!", and the
        // search resumes at 6, so inserted text is never rescanned.
        int start = -1;
        int fromIndex = 0;
        do
        {
            // starting point for ${x}
            String opener = null;
            start = -1;
            for (int i = 0; i < openers.size(); i++)
            {
                int at = text.indexOf(openers.get(i), fromIndex);
                if (at > -1 && (start == -1 || at < start))
                {
                    start = at;
                    opener = openers.get(i);
                }
            }

            if (start > -1)
            {
                // find end "}"
                int end = text.indexOf("}", start);

                if (end > -1)
                {
                    // get the key
                    String token = text.substring(start + opener.length(), end);
                    token = token.trim();

                    // look up the value
                    String replacement = tokenReplacementFunction.execute(token);
                    if (replacement == null)
                    {
                        replacement = "";
                    }

                    // replace
                    text = text.substring(0, start) + replacement + text.substring(end+1);

                    // continue searching after the replacement
                    fromIndex = start + replacement.length();
                }
                else
                {
                    // With no "}" left, the scan moves forward one character at a time. It ends
                    // once no opener is found or fromIndex passes the end.
                    fromIndex = fromIndex + 1;
                    if (fromIndex > text.length()) {
                        start = -1;
                    }
                }
            }
        }
        while (start > -1);

        return text;
    }
}
