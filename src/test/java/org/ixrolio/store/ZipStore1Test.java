/*
 * Packs the directory built by setupTest into a zip with a fresh GUID name under the temp
 * directory, then opens that zip as a ZipFileSystemStore and runs the shared verifyStore checks
 * from AbstractStoreTest on it.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.TempFileUtil;
import org.ixrolio.util.ZipUtil;

public class ZipStore1Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        // prepare the zip
        File dir = setupTest();
        // The GUID in the name keeps each run's zip from clashing with earlier ones.
        File tempZipFile = new File(TempFileUtil.getTempDir().getPath() + File.separatorChar + ObjectGUID.create() + ".zip");

        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(tempZipFile));

        ZipUtil.packZipFile(dir, zipOut);

        System.out.println("Wrote zip: " + tempZipFile.getAbsolutePath());
        System.out.println("Dir: " + dir.getAbsolutePath());

        // setup the store
        Store store = new ZipFileSystemStore(tempZipFile);
        store.init();

        verifyStore(store);
    }


}
