/*
 * Checks that a ZipStreamStore constructed with no file creates its own target zip, and that after
 * one write that file has non-zero length.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;

import org.ixrolio.util.ClasspathUtil;

public class ZipStreamStore2Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        // should auto-create a temp zip file
        ZipStreamStore store = new ZipStreamStore(null, null);
        store.init();

        store.write("/folder1/file2.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));

        File zipFile = store.getTarget();
        assertTrue(zipFile.length() > 0);

        store.close();
    }
}
