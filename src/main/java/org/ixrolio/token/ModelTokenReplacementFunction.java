/*
 * Resolves a token against a model map. A plain key is looked up directly, while a dotted key
 * walks nested maps one segment at a time. The value's toString is returned, or null when anything
 * along the way is missing.
 */
package org.ixrolio.token;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ModelTokenReplacementFunction implements TokenReplacementFunction
{
    private Map<String,Object> model = null;

    public ModelTokenReplacementFunction(Map<String,Object> model)
    {
        this.model = model;
    }

    @Override
    public String execute(String token)
    {
        String replacement = null;

        if (token.indexOf(".") == -1)
        {
            Object value = model.get(token);
            // A null value counts as missing, so LegacyTokenEngine inserts "" for it.
            if (value != null)
            {
                replacement = value.toString();
            }
        }
        else
        {
            String first = null;
            List<String> parts = new ArrayList<String>();
            // StringTokenizer skips empty segments, so "a..b" reads as a and b. A trailing dot, as
            // in "a.", leaves no parts, and nothing resolves even when a exists. Example:
            // "user.address.zip" gives first "user" and parts [address, zip].
            StringTokenizer tokenizer = new StringTokenizer(token, ".");
            while (tokenizer.hasMoreTokens())
            {
                if (first == null)
                {
                    first = tokenizer.nextToken();
                }
                else
                {
                    parts.add(tokenizer.nextToken());
                }
            }

            Object initial = model.get(first);
            if (initial != null && initial instanceof Map)
            {
                Object value = resolveDotNotation((Map<String,Object>)initial, parts);
                if (value != null)
                {
                    replacement = value.toString();
                }
            }
        }

        return replacement;
    }

    public Object resolveDotNotation(Map<String,Object> map, List<String> parts)
    {
        Object resolved = null;

        boolean keepProcessing = true;
        int index = 0;
        Map<String,Object> current = map;
        // Every part except the last must hold a Map to step into. The last part's value is
        // returned whatever its type, and a missing part or a non-map stop returns null. Example:
        // with {address:{zip:7}} and parts [address, zip], address steps in and zip yields 7.
        while (keepProcessing && index < parts.size())
        {
            String part = parts.get(index);
            Object value = current.get(part);
            if (value != null)
            {
                if (index + 1 < parts.size())
                {
                    if (value instanceof Map)
                    {
                        current = (Map<String,Object>) value;
                    }
                    else
                    {
                        System.out.println("resolveDotNotation -> cannot step into non-map property: " + part);

                        // cannot step into, have to stop
                        keepProcessing = false;
                    }
                }
                else
                {
                    resolved = value;
                    keepProcessing = false;
                }
            }
            else
            {
                // cannot find it
                keepProcessing = false;
            }

            index++;
        }

        return resolved;
    }
}
