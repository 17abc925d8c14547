/*
 * Round-trips a zip: one store with no source writes an entry and closes, then a second store
 * opens the resulting file and reads the entry back.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;

import org.ixrolio.util.ClasspathUtil;
import org.ixrolio.util.StreamUtil;

public class ZipStore3Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        ZipFileSystemStore store1 = new ZipFileSystemStore();
        store1.init();
        store1.write("/folder1/file2.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));
        store1.close();

        File zipFile = store1.getSource();

        ZipFileSystemStore store2 = new ZipFileSystemStore(zipFile);
        store2.init();

        String text = StreamUtil.copy(store2.getStream("/folder1/file2.txt"), "utf-8");
        assertEquals("star", text);

        // Listing /folder1 should give just the one entry written by store1.
        assertEquals(1, store2.list("/folder1").size());
    }

}
