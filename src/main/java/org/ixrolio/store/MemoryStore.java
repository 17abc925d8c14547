package org.ixrolio.store;

import com.google.common.jimfs.Configuration;
import com.google.common.jimfs.Jimfs;

import java.nio.file.FileSystem;

/**
 * Store that provides an in-memory file system.
 * <p>
 * This wraps Google's JimFS mechanism.
 */
public class MemoryStore extends FileSystemStore
{
    /**
     * Each instance gets its own in-memory Unix-style file system, rooted at "/work".
     */
    public MemoryStore()
    {
        super(toFileSystem());

        setBasePath("/work");
    }

    public MemoryStore(StoreCrypto crypto)
    {
        super(toFileSystem(), crypto);

        setBasePath("/work");
    }

    private static FileSystem toFileSystem()
    {
        return Jimfs.newFileSystem(Configuration.unix());
    }
}
