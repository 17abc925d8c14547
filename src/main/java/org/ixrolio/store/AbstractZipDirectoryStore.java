/*
 * Serves the contents of a zip archive as a directory store. The archive is unpacked into a fresh
 * temp directory by init, read and written there, and packed on demand into a new temp zip by
 * getTarget. Subclasses supply the actual unpack and pack implementations. init must run before
 * reads, and by default close removes both the extract directory and the packed target.
 */
package org.ixrolio.store;

import java.io.File;

import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.TempFileUtil;
import org.ixrolio.util.ZipArchiveEntryFilter;

public abstract class AbstractZipDirectoryStore extends DirectoryStore implements ZipStore
{
    /**
     * The archive given by the caller; it is only read by unpack and is never deleted here.
     */
    private File sourceZipFile = null;
    /**
     * The last packed archive, null until getTarget first runs; it is cached so repeated getTarget
     * calls do not repack.
     */
    private File targetZipFile = null;

    /**
     * Set by setUnpackFilter; protected, so subclasses can reach it.
     */
    protected ZipArchiveEntryFilter unpackFilter = null;
    protected boolean deleteZipFileOnClose = true;

    protected abstract void unpack(File source, File target) throws Exception;

    protected abstract void pack(File source, File target) throws Exception;

    private static File mountTempDirectory()
    {
        // Each store gets its own temp directory named by a new ObjectGUID, so instances do not
        // share extracted files.
        return TempFileUtil.createTempDirectory(ObjectGUID.create());
    }

    public AbstractZipDirectoryStore(File sourceZipFile, StoreCrypto crypto)
    {
        super(mountTempDirectory(), crypto);

        this.sourceZipFile = sourceZipFile;

        // set some defaults
        this.deleteDirectoryOnClose = true;
    }

    public void init()
    {
        // process zip file
        if (sourceZipFile != null)
        {
            try
            {
                // copy from zip file to extract directory
                unpack(sourceZipFile, getDirectory());
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        // process as a directory
        super.init();
    }

    public void close()
    {
        // call super
        super.close();

        // delete zip file on close
        if (deleteZipFileOnClose)
        {
            if (targetZipFile != null)
            {
                try {
                    // Only the packed target is deleted, never the source; errors are swallowed so
                    // close still completes.
                    this.targetZipFile.delete();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }

    public File getSource()
    {
        return this.sourceZipFile;
    }

    public File getTarget()
    {
        return getTarget(false);
    }

    public File getTarget(boolean forcePack)
    {
        // Without forcePack the cached archive is returned, so edits made after the first pack are
        // not reflected until getTarget(true) is called.
        if (this.targetZipFile != null && !forcePack)
        {
            return this.targetZipFile;
        }

        File tempZipFile = null;
        try
        {
            // Packs into a new GUID-named file in the temp dir rather than over the old target, so
            // a failed pack leaves the previous target in place.
            tempZipFile = new File(TempFileUtil.getTempDir().getPath() + File.separatorChar + ObjectGUID.create() + ".zip");
            pack(getDirectory(), tempZipFile);

            if (this.targetZipFile != null)
            {
                try {
                    this.targetZipFile.delete();
                } catch (Exception ex) {
                    //ignore
                }
            }

            this.targetZipFile = tempZipFile;
        }
        catch (Exception ex)
        {
            // Removes a partial archive before rethrowing the failure unchecked.
            if (tempZipFile != null)
            {
                try {
                    tempZipFile.delete();
                } catch (Exception e) {
                    // ignore
                }
            }

            throw new RuntimeException(ex);
        }

        return this.targetZipFile;
    }

    public void setUnpackFilter(ZipArchiveEntryFilter unpackFilter)
    {
        this.unpackFilter = unpackFilter;
    }
    
	public void setDeleteZipFileOnClose(boolean deleteZipFileOnClose)
	{
	    this.deleteZipFileOnClose = deleteZipFileOnClose;
	}
}
