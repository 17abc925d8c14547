/*
 * Times 10,000 writes of star.png into a stream-type zip store built by ZipUtil. It then closes
 * the store and validates the resulting zip. Elapsed time and validity are printed, and nothing is
 * asserted.
 */
package org.ixrolio.store;

import java.io.File;

import org.ixrolio.util.ClasspathResource;
import org.ixrolio.util.ClasspathUtil;
import org.ixrolio.util.ZipUtil;
import org.ixrolio.util.ZipValidationResult;

public class ZipSpeed1Test extends AbstractStoreTest
{
    private static int ITERATIONS = 10000;

    public void test() throws Exception
    {
        long t1 = System.currentTimeMillis();

        ZipStore store = ZipUtil.buildStore(ZipStreamStore.TYPE);
        store.init();

        for (int i = 0; i < ITERATIONS; i++)
        {
            // A new classpath resource each iteration gives every write its own fresh input
            // stream.
            ClasspathResource resource = ClasspathUtil.resourceFromClasspath("org/ixrolio/store/star.png");

            String path = "/files/star" + i + ".png";
            store.write(path, "image/png", resource.getInputStream());

            System.out.println("Wrote: " + path);
        }

        // The source file is taken before close so it can still be validated once the store is
        // closed.
        File zipFile = store.getSource();

        store.close();

        long t2 = System.currentTimeMillis();

        System.out.println("Time: " + (t2-t1) + " for: " + ITERATIONS + " writes");

        ZipValidationResult result = ZipUtil.validateZip(zipFile);
        System.out.println("Valid zip: " + result.getValid());
    }
}
