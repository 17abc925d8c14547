/*
 * Roots a FileSystemStore at a local directory on the default file system. The directory's
 * absolute path becomes the base path, so store paths are resolved and reported relative to it.
 * Optionally, close also removes the whole directory tree.
 */
package org.ixrolio.store;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;

import org.ixrolio.util.FileSystemUtil;

/**
 * Store that manages content within a file system directory.
 */
public class DirectoryStore extends FileSystemStore
{
    private File directory;

    /**
     * Off by default; protected so subclasses that use temporary directories can turn it on.
     */
    protected boolean deleteDirectoryOnClose = false;

    public DirectoryStore(File directory)
    {
        super(toFileSystem(directory));

        this.directory = directory;
        setBasePath(directory.getAbsolutePath());
    }

    public DirectoryStore(File directory, StoreCrypto crypto)
    {
        super(toFileSystem(directory), crypto);

        this.directory = directory;
        setBasePath(directory.getAbsolutePath());
    }

    public File getDirectory()
    {
        return this.directory;
    }

    private static FileSystem toFileSystem(File directory)
    {
        // The directory argument is ignored; every instance uses the JVM default file system.
        return FileSystems.getDefault();
    }

    public void close()
    {
        // call super
        super.close();

        // delete directory on close
        if (deleteDirectoryOnClose)
        {
            try
            {
                // Runs after super.close, and deletion errors are swallowed so close never throws
                // because of them.
                FileSystemUtil.deleteRecursively(getDirectory());
            }
            catch (Exception ex)
            {
                // ignore
            }
        }
    }

    public void setDeleteDirectoryOnClose(boolean deleteDirectoryOnClose)
    {
        this.deleteDirectoryOnClose = deleteDirectoryOnClose;
    }
}
