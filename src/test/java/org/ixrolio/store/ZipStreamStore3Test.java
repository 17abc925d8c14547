/*
 * Writes one file through a ZipStreamStore with an auto-created zip, then opens a second store on
 * that target zip while the first is still open. It reads the entry back as "star" and expects one
 * entry under /folder1.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;

import org.ixrolio.util.ClasspathUtil;
import org.ixrolio.util.StreamUtil;

public class ZipStreamStore3Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        // should auto-create a temp zip file
        ZipStreamStore store1 = new ZipStreamStore(null, null);
        store1.init();

        store1.write("/folder1/file2.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));

        File zipFile = store1.getTarget();

        ZipStreamStore store2 = new ZipStreamStore(zipFile, null);
        store2.init();

        String text = StreamUtil.copy(store2.getStream("/folder1/file2.txt"), "utf-8");
        assertEquals("star", text);
        assertEquals(1, store2.list("/folder1").size());

        store1.close();
        store2.close();
    }
}
