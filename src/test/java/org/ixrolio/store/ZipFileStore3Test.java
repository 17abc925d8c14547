/*
 * Writes one file through a ZipFileStore with an auto-created zip, then opens a second store on
 * that zip and reads the entry back. The first store is still open at that point.
 */
package org.ixrolio.store;

import java.io.File;

import org.ixrolio.util.ClasspathUtil;
import org.ixrolio.util.StreamUtil;

public class ZipFileStore3Test extends AbstractStoreTest
{
    public void test() throws Exception
    {
        // should auto-create a temp zip file
        ZipFileStore store1 = new ZipFileStore(null, null);
        store1.init();

        store1.write("/folder1/file2.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));

        File zipFile = store1.getTarget();

        // Declaring store2 as ZipStore shows that getStream and list work through the interface
        // type.
        ZipStore store2 = new ZipFileStore(zipFile, null);
        store2.init();

        String text = StreamUtil.copy(store2.getStream("/folder1/file2.txt"), "utf-8");
        assertEquals("star", text);
        assertEquals(1, store2.list("/folder1").size());

        store1.close();
        store2.close();
    }
}
