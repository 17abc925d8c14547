/*
 * Stores a packed zip as a single file inside a MemoryStore. It then opens a ZipFileSystemStore on
 * that file through a Path from the memory store's own file system. The shared checks therefore
 * run against a zip that is read from memory.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipOutputStream;

import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.TempFileUtil;
import org.ixrolio.util.ZipUtil;

public class ZipMemoryStore2Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        File dir = setupTest();

        File tempZipFile = new File(TempFileUtil.getTempDir().getPath() + File.separatorChar + ObjectGUID.create() + ".zip");
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(tempZipFile));
        ZipUtil.packZipFile(dir, zipOut);

        // let's copy this zip into the memory store
        MemoryStore memoryStore = new MemoryStore();
        memoryStore.init();

        FileInputStream fileInputStream = new FileInputStream(tempZipFile);
        memoryStore.write("/temp.zip", "application/zip", fileInputStream);
        // Confirms the zip landed as a single entry before anything opens it.
        assertTrue(memoryStore.exists("/temp.zip"));

        // Joining the store's base path with the name used in write gives a Path that points at
        // the stored zip within the memory file system.
        Path targetPath = memoryStore.getFileSystem().getPath(memoryStore.getBasePath() + "/temp.zip");
        ZipFileSystemStore zipStore = new ZipFileSystemStore(targetPath);
        zipStore.init();

        // NOW: verify the store
        verifyStore(zipStore);
    }
}
