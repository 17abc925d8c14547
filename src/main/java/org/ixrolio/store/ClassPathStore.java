/*
 * Exposes the classpath root, resolved to a File through ResourceUtil, as a DirectoryStore.
 */
package org.ixrolio.store;

import java.io.File;

import org.ixrolio.util.ResourceUtil;

/**
 * Store that looks in the classpath root for content.
 */
public class ClassPathStore extends DirectoryStore
{
    public ClassPathStore()
    {
        super(getClassPathDirectory());
    }

    public ClassPathStore(StoreCrypto crypto)
    {
        super(getClassPathDirectory(), crypto);
    }

    /**
     * Static so it can run inside the super(...) call; any resolution failure aborts construction
     * with an unchecked exception.
     */
    private static File getClassPathDirectory()
    {
        File directory = null;
        try {
            directory = ResourceUtil.getFile("classpath:");
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return directory;
    }

}
