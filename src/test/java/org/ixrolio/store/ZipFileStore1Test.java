/*
 * Packs the fixture directory into a new temp zip with ZipUtil. It then opens the zip with a
 * ZipFileStore and runs the shared checks on it. Paths are printed for inspection, and the store
 * is closed after verification.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.TempFileUtil;
import org.ixrolio.util.ZipUtil;

public class ZipFileStore1Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        File dir = setupTest();

        // A GUID file name keeps this zip apart from others in the shared temp directory.
        File tempZipFile = new File(TempFileUtil.getTempDir().getPath() + File.separatorChar + ObjectGUID.create() + ".zip");
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(tempZipFile));
        ZipUtil.packZipFile(dir, zipOut);

        System.out.println("Wrote zip: " + tempZipFile.getAbsolutePath());
        System.out.println("Dir: " + dir.getAbsolutePath());

        // NOW: verify the store
        ZipFileStore store = new ZipFileStore(tempZipFile, null);
        store.init();
        verifyStore(store);
        store.close();
    }
}
