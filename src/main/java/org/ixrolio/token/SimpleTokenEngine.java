/*
 * Replaces tokens in a string, each opened by "${" or "{" and closed by the next "}", with text
 * from a replacement function, or from a model map wrapped as one. Each pass picks the nearest
 * opener at or after fromIndex, substitutes the token and resumes just after the inserted text, so
 * replacements are never rescanned.
 */
package org.ixrolio.token;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleTokenEngine extends AbstractTokenEngine {

    private List<String> openers = new ArrayList<>();
    public SimpleTokenEngine() {
        // The nearest opener wins and "${" starts before its "{", so a "${name}" token loses both
        // opener characters rather than leaving "$" behind.
        openers.add("${");
        openers.add("{");
    }

    @Override
    public String apply(String text, Map<String, Object> model) {
        ModelTokenReplacementFunction tokenReplacementFunction = new ModelTokenReplacementFunction(model);
        return apply(text, tokenReplacementFunction);
    }


    @Override
    public String apply(String text, TokenReplacementFunction tokenReplacementFunction) {

        int start = -1;
        int fromIndex = 0;
        do{
            // find the next token opener, the nearest of the openers
            String opener = null;
            start = -1;
            for (int i = 0; i<openers.size(); i++) {
                int at = text.indexOf(openers.get(i), fromIndex);
                if (at > -1 && (start == -1 || at < start)) {
                    start = at;
                    opener = openers.get(i);
                }
            }

            if (start > -1) {
                // The closer is searched from the opener itself, so in "{a{b}" the token is "a{b".
                int end = text.indexOf("}", start);
                if (end > -1) {
                    String token = text.substring(start + opener.length(), end);
                    String replacement = tokenReplacementFunction.execute(token);
                    // A null replacement removes the token entirely.
                    if (replacement == null)
                        replacement = "";

                    text = text.substring(0, start) + replacement + text.substring(end + 1);
                    // For "{x}{y}" with x giving "ab", text becomes "ab{y}" and scanning resumes
                    // at index 2.
                    fromIndex = start + replacement.length();
                } else {
                    // unterminated token, nothing more to replace
                    break;
                }
            }

        }while (start > -1);

        return text;
    }
}
