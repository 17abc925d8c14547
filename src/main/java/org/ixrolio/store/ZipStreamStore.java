/*
 * Implements AbstractZipDirectoryStore's unpack and pack through ZipUtil. Unpack passes the
 * inherited unpackFilter along, and pack writes uncompressed entries.
 */
package org.ixrolio.store;

import java.io.File;
import java.util.zip.ZipOutputStream;

import org.ixrolio.util.StreamUtil;
import org.ixrolio.util.ZipUtil;

public class ZipStreamStore extends AbstractZipDirectoryStore
{
    public final static String TYPE = "ZIP_STREAM";

    public ZipStreamStore(File zipFile, StoreCrypto crypto) {
        super(zipFile, crypto);
    }

    protected void unpack(File inputFile, File directory) throws Exception {
        ZipUtil.unzipFileIntoDirectory(inputFile, directory, unpackFilter);
    }

    protected void pack(File directory, File outputFile) throws Exception
    {
        ZipOutputStream zipOut = new ZipOutputStream(StreamUtil.outputStream(outputFile));
        // STORED equals 0, which setLevel reads as deflate level 0, so entries are written
        // uncompressed.
        zipOut.setLevel(ZipOutputStream.STORED);
        ZipUtil.packZipFile(directory, zipOut);
    }

}
