/*
 * Checks that a Zip4jStore given no file creates its own target zip, and that after one write the
 * target is non-empty.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;

import org.ixrolio.util.ClasspathUtil;

public class Zip4jStore2Test extends AbstractStoreTest
{
    public void test() throws IOException
    {

        Zip4jStore store = new Zip4jStore(null, null);
        store.init();

        store.write("/folder1/file2.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));

        File zipFile = store.getTarget();
        assertTrue(zipFile.length() > 0);

        store.close();
    }
}
