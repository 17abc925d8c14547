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
    private List<String> CARS = new ArrayList<String>();

    public LegacyTokenEngine()
    {
        CARS.add("${");
        CARS.add("{");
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
        // x is the opener position, b the index where the next search starts.
        int x = -1;
        int b = 0;
        do
        {
            // starting point for ${x}
            String car = null;
            x = -1;
            for (int i = 0; i < CARS.size(); i++)
            {
                int at = text.indexOf(CARS.get(i), b);
                if (at > -1 && (x == -1 || at < x))
                {
                    x = at;
                    car = CARS.get(i);
                }
            }

            if (x > -1)
            {
                // find end "}"
                int y = text.indexOf("}", x);

                if (y > -1)
                {
                    // get the key
                    String token = text.substring(x + car.length(), y);
                    token = token.trim();

                    // look up the value
                    String replacement = tokenReplacementFunction.execute(token);
                    if (replacement == null)
                    {
                        replacement = "";
                    }

                    // replace
                    text = text.substring(0, x) + replacement + text.substring(y+1);

                    // continue searching after the replacement
                    b = x + replacement.length();
                }
                else
                {
                    // No closing brace: move the search start forward by one and stop once it
                    // passes the end of the text.
                    b = b + 1;
                    if (b > text.length()) {
                        x = -1;
                    }
                }
            }
        }
        while (x > -1);

        return text;
    }
}
