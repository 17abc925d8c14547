package org.ixrolio.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class StringUtil
{
    public static String join(List<String> list, String delimiter)
    {
        return String.join(delimiter, list);
    }

    /**
     * Joins path parts with the file separator.
     */
    public static String join(String... parts)
    {
        return join(Arrays.asList(parts), File.separator);
    }

    /**
     * Replaces every literal occurrence of find.
     */
    public static String replace(String text, String find, String replacement)
    {
        return text.replace(find, replacement);
    }
}
