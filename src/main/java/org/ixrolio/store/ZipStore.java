package org.ixrolio.store;

import java.io.File;

/**
 * ZIP store for managing a content hierarchy within a zip file.
 * The zip file is treated as a directory.
 *
 */
public interface ZipStore extends Store
{
    /**
     * The source zip file.
     *
     * @return  the zip file
     */
    public File getSource();

    /**
     * The zip target file.
     *
     * @return  the target zip file
     */
    public File getTarget();

    /**
     * Same as getTarget() but takes a hint to force the resultant zip file to be generated.
     *
     * @see getTarget()
     *
     * @param forcePack  whether to force the zip file to be generated
     * @return  the target zip file
     */
    public File getTarget(boolean forcePack);
}
