/*
 * Implements AbstractZipDirectoryStore's unpack and pack with zip4j. Unpack extracts a whole zip
 * into a directory, and pack writes a directory into a zip at zip4j's fastest compression level.
 */
package org.ixrolio.store;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.UnzipParameters;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;

public class Zip4jStore extends AbstractZipDirectoryStore
{
    public final static String TYPE = "ZIP4J";

    public Zip4jStore(File zipFile, StoreCrypto crypto) {
        super(zipFile, crypto);
    }

    protected void unpack(File inputFile, File directory) throws Exception {

        UnzipParameters params = new UnzipParameters();
        params.setExtractSymbolicLinks(false);

        ZipFile zip = new ZipFile(inputFile);
        zip.extractAll(directory.getAbsolutePath(), params);
    }

    protected void pack(File directory, File outputFile) throws Exception {

        ZipParameters params = new ZipParameters();
        // Leaving out the root folder and giving it an empty name puts the directory's children at
        // the top of the archive, not under a folder named after the directory.
        params.setIncludeRootFolder(false);
        params.setRootFolderNameInZip("");
        params.setCompressionLevel(CompressionLevel.FASTEST);

        ZipFile zip = new ZipFile(outputFile.getAbsolutePath());
        zip.addFolder(directory, params);
    }

}
