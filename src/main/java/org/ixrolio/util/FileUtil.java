package org.ixrolio.util;

public class FileUtil
{
    /**
     * Joins two path parts with exactly one "/" between them. For example, "/work/" and "/a.txt"
     * give "/work/a.txt".
     */
    public static String concatPaths(String path1, String path2)
    {
        return path1.replaceAll("/+$", "") + "/" + path2.replaceAll("^/+", "");
    }
}
