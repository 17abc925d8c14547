package org.ixrolio.util;

import java.io.File;
import java.io.IOException;

public class TempFileUtil
{
    /**
     * The "java.io.tmpdir" folder.
     */
    public static File getTempDir()
    {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /**
     * Makes the folder of the given names below the temp folder and returns it.
     */
    public static File createTempDirectory(String... names)
    {
        File directory = new File(getTempDir(), StringUtil.join(names));
        directory.mkdirs();

        return directory;
    }

    public static File createTempFile(String prefix, String suffix) throws IOException
    {
        return File.createTempFile(prefix, suffix, getTempDir());
    }
}
