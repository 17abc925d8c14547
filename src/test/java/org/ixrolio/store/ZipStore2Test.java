/*
 * Writes one classpath text file into a ZipFileSystemStore built with no source file, closes it,
 * and checks that the zip from getSource is not empty.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;

import org.ixrolio.util.ClasspathUtil;

public class ZipStore2Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        ZipFileSystemStore store = new ZipFileSystemStore();
        store.init();
        store.write("/folder1/file2.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));
        store.close();

        File zipFile = store.getSource();

        assertTrue(zipFile.length() > 0);

    }

}
