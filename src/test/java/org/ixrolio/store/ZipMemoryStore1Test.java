/*
 * Packs the fixture directory into a temp zip and opens it with a ZipFileSystemStore.
 * FileSystemUtil.copy then copies its contents into a new MemoryStore. The shared checks run on
 * the memory copy, so they pass only if the copy keeps every path, folder and file body.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

import org.ixrolio.util.FileSystemUtil;
import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.TempFileUtil;
import org.ixrolio.util.ZipUtil;

public class ZipMemoryStore1Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        File dir = setupTest();

        File tempZipFile = new File(TempFileUtil.getTempDir().getPath() + File.separatorChar + ObjectGUID.create() + ".zip");
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(tempZipFile));
        ZipUtil.packZipFile(dir, zipOut);

        // let's copy this zip into the memory store
        ZipFileSystemStore zipStore = new ZipFileSystemStore(tempZipFile);
        zipStore.init();

        // copy from zip store into memory store
        MemoryStore memoryStore = new MemoryStore();
        // The copy is called with true as its third argument. verifyStore then runs on the memory
        // store without a separate init call.
        FileSystemUtil.copy(zipStore, memoryStore, true);

        // NOW: verify the store
        verifyStore(memoryStore);
    }
}
