package org.ixrolio.util;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * Decides which zip entries are left out when unpacking.
 */
public interface ZipArchiveEntryFilter
{
    /**
     * Return true to leave the entry out.
     */
    public boolean filter(ZipArchiveEntry entry);
}
