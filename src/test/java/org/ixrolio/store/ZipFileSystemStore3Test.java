/*
 * Writes one file through a ZipFileSystemStore with an auto-created zip and closes it. It then
 * opens a second store on the resulting source file and reads the entry back, checking its text
 * and that /folder1 lists one entry.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;

import org.ixrolio.util.ClasspathUtil;
import org.ixrolio.util.StreamUtil;

public class ZipFileSystemStore3Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        // should auto-create a temp zip file
        ZipFileSystemStore store1 = new ZipFileSystemStore();
        store1.init();

        store1.write("/folder1/file2.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));

        store1.close();

        File zipFile = store1.getSource();

        ZipFileSystemStore store2 = new ZipFileSystemStore(zipFile);
        store2.init();

        String text = StreamUtil.copy(store2.getStream("/folder1/file2.txt"), "utf-8");
        assertEquals("star", text);
        assertEquals(1, store2.list("/folder1").size());
    }
}
