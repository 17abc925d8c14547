/*
 * Runs ZipUtil.validateZip on a fixed zip path and prints the validity flag, the path count and
 * each failing path with its exception message. It asserts nothing, so it only reports what it
 * finds.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;

import org.ixrolio.util.ZipUtil;
import org.ixrolio.util.ZipValidationResult;
import org.junit.Ignore;

@Ignore
public class ZipValidation1Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        File file = new File("/tmp/pl/backup/support-test-1.zip");

        ZipValidationResult result = ZipUtil.validateZip(file);
        System.out.println("Valid: " + result.getValid());
        System.out.println("Path Count: " + result.getCount());
        System.out.println("Error Count: " + result.getExceptions().size());

        // list errors
        if (result.getExceptions().size() > 0)
        {
            System.out.println("Errors:");

            // getExceptions maps each path to the exception raised for it, so the loop prints one
            // line per failing entry.
            for (String path : result.getExceptions().keySet())
            {
                Exception ex = result.getExceptions().get(path);
                System.out.println(" -> path: " + path + ", message: " + ex.getMessage());
            }
        }
    }
}
