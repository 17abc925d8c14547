package org.ixrolio.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.ixrolio.store.Store;

public class FileSystemUtil
{
    public static void deleteRecursively(File file) throws IOException
    {
        FileUtils.forceDelete(file);
    }

    /**
     * Writes every file that source matches into target under the same store path.
     */
    public static void copy(Store source, Store target, boolean recursive) throws IOException
    {
        for (String path : source.match("/", "*", recursive))
        {
            target.write(path, source.getContentType(path), source.getStream(path));
        }
    }
}
