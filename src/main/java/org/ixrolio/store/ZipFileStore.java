/*
 * Implements AbstractZipDirectoryStore's unpack and pack through ZipUtil and java.util.zip, and
 * writes archives uncompressed.
 */
package org.ixrolio.store;

import java.io.File;
import java.util.zip.ZipOutputStream;

import org.ixrolio.util.StreamUtil;
import org.ixrolio.util.ZipUtil;

public class ZipFileStore extends AbstractZipDirectoryStore
{
    public final static String TYPE = "ZIP_FILE";

    public ZipFileStore(File zipFile, StoreCrypto crypto)
    {
        super(zipFile, crypto);
    }

    protected void unpack(File inputFile, File directory) throws Exception
    {
        ZipUtil.unpackZipFile(inputFile, directory);
    }

    protected void pack(File directory, File outputFile) throws Exception
    {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(StreamUtil.outputStream(outputFile));
            // setLevel takes a deflate level and STORED equals 0, so entries are written at level
            // 0, which is uncompressed.
            out.setLevel(ZipOutputStream.STORED);
            ZipUtil.packZipFile(directory, out);
        }
        finally
        {
            // Runs even when packing throws; closing the ZipOutputStream also writes the archive's
            // central directory.
            StreamUtil.safeClose(out);
        }
    }
}
