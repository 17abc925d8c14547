/*
 * Checks that a ZipFileSystemStore built with no argument creates its own zip, and that after one
 * write and a close the file is non-empty.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;

import org.ixrolio.util.ClasspathUtil;

public class ZipFileSystemStore2Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        // should auto-create a temp zip file
        ZipFileSystemStore store = new ZipFileSystemStore();
        store.init();

        store.write("/folder1/file2.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));

        // The store is closed before the length check. The file is then taken from getSource, not
        // a target.
        store.close();

        File zipFile = store.getSource();
        assertTrue(zipFile.length() > 0);
    }
}
