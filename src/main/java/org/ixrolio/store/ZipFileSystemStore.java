/*
 * Mounts a zip archive as a java.nio FileSystem through the JDK's jar: URI provider and passes it
 * to FileSystemStore, so content is used inside the zip without unpacking it. Constructors only
 * record a File or a Path, and init must run afterwards to mount it. Init picks its source by
 * which of the two is set, or makes a new zip under the temp directory when neither is.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.StringUtil;
import org.ixrolio.util.TempFileUtil;

public class ZipFileSystemStore extends FileSystemStore implements ZipStore
{
    public final static String TYPE = "ZIP_FILE_SYSTEM";

    protected File zipFile;
    protected Path zipPath;

    public ZipFileSystemStore(File zipFile) {
        this.zipFile = zipFile;
    }

    public ZipFileSystemStore(File zipFile, StoreCrypto crypto) {
        super(crypto);
        this.zipFile = zipFile;
    }

    public ZipFileSystemStore(Path zipPath) {
        this.zipPath = zipPath;
    }

    public ZipFileSystemStore(Path zipPath, StoreCrypto crypto) {
        super(crypto);
        this.zipPath = zipPath;
    }

    public ZipFileSystemStore() {}

    public ZipFileSystemStore(StoreCrypto crypto) {
        super(crypto);
    }

    public void init()
    {
        FileSystem fileSystem = null;

        if (zipFile != null)
        {
            // Checked up front because this branch mounts without the create flag.
            if (!zipFile.exists()) {
                throw new RuntimeException("The zip file: " + zipFile.getAbsolutePath() + " does not exist");
            }

            Path zipPath = Paths.get(zipFile.getAbsolutePath());
            URI uri = URI.create("jar:" + zipPath.toUri());
            fileSystem = mountZip(uri, false);
        }
        else if (this.zipPath != null)
        {
            URI uri = URI.create("jar:" + this.zipPath.toUri());
            fileSystem = mountZip(uri, true);
        }
        else
        {
            // mountZip is called with create set to true, so the provider makes this new file.
            String zipFilePath = StringUtil.join(TempFileUtil.getTempDir().getAbsolutePath(), "zipstore-" + ObjectGUID.create() + ".zip");
            zipFile = new File(zipFilePath);

            Path zipPath = Paths.get(zipFile.getAbsolutePath());
            URI uri = URI.create("jar:" + zipPath.toUri());
            fileSystem = mountZip(uri, true);
        }

        if (fileSystem != null) {
            setFileSystem(fileSystem);
        }
    }

    @Override
    public File getSource()
    {
        return zipFile;
    }

    @Override
    public File getTarget()
    {
        return getTarget(false);
    }

    @Override
    public File getTarget(boolean forcePack)
    {
        return zipFile;
    }

    private FileSystem mountZip(URI uri, boolean create)
    {
        Map<String,Object> env = new HashMap<>();
        // "create" lets the provider make the zip when the file is missing, and "noCompression"
        // asks it to store entries uncompressed.
        if(create)
            env.put("create", "true");

        env.put("useTempFile", Boolean.TRUE);
        env.put("noCompression", "true");
        env.put("zipinfo-time", "false");

        FileSystem fileSystem = null;
        try
        {
            fileSystem = FileSystems.newFileSystem(uri, env);
        }
        catch (IOException ioe)
        {
            // Only IOException is wrapped. Unchecked errors pass through as they are, such as
            // FileSystemAlreadyExistsException when the same zip is already mounted.
            throw new RuntimeException(ioe);
        }

        return fileSystem;
    }

}
