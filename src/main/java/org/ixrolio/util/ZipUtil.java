/*
 * Static helpers that pack a directory tree into a zip stream, unpack archives into a directory,
 * read single entries such as a JSON manifest, build a ZipStore of a chosen type and check an
 * archive by reading it end to end. Packing recurses through subdirectories, writing '/'-separated
 * entry names relative to the root. There are two ways to unpack. One is serial over java.util.zip
 * and skips entries matching filter patterns. The other, over commons-compress, checks every entry
 * first, creates directories, then copies files in parallel. Both refuse file entries whose
 * resolved path leaves the target directory, and validateZip reads every path of a
 * ZipFileSystemStore, collecting failures into a ZipValidationResult.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.io.output.NullOutputStream;
import org.ixrolio.store.StoreCrypto;
import org.ixrolio.store.Zip4jStore;
import org.ixrolio.store.ZipFileStore;
import org.ixrolio.store.ZipFileSystemStore;
import org.ixrolio.store.ZipStore;
import org.ixrolio.store.ZipStreamStore;

/**
 * Utility methods that are often useful when executing tasks related to zip management.
 *
 */
public class ZipUtil
{
      /**
       * Size of the read buffers and buffered stream wrappers used when unpacking: 1024 * 64 =
       * 65536 bytes.
       */
      private static final int BUFFER_SIZE = 1024 * 64;

      // packing

      public static void packZipFile(File rootDirectory, ZipOutputStream out)
        throws IOException
    {
        // Takes ownership of the caller's stream: it is flushed and closed on success, and closed
        // again in finally so it is released even when packing throws.
        try
        {
            _packZipFile(rootDirectory, "", out);

            out.flush();
            out.close();
        }
        finally
        {
            StreamUtil.safeClose(out);
        }
    }

    /**
     * Recursive walker. path is the current directory relative to rootDirectory, starting as ""
     * and growing as "/sub", "/sub/deeper". Files become entries and directories recurse, so the
     * archive holds file entries only and no directory entries.
     */
    protected static void _packZipFile(File rootDirectory, String path, ZipOutputStream out)
        throws IOException
    {
        File workingDirectory = new File(rootDirectory.getPath() + path);
        String[] names = workingDirectory.list();
        for (String name : names)
        {
            File child = new File(workingDirectory, name);
            if (child.isFile())
            {
                String entryName = path + "/" +  name;
                // Drops the leading slash that every built name carries: root /r with file
                // /r/a/b.txt gives path "/a", entryName "/a/b.txt" and entry "a/b.txt". Separators
                // are '/' whatever the platform.
                ZipEntry zipEntry = new ZipEntry(entryName.substring(1));
                out.putNextEntry(zipEntry);

                InputStream in = null;
                try
                {
                    in = StreamUtil.inputStream(child);
                    StreamUtil.copyStreams(in, out, false, false);
                }
                finally
                {
                    StreamUtil.safeClose(in);
                }

                out.closeEntry();
            }

            if (child.isDirectory())
            {
                _packZipFile(rootDirectory, path + "/" + child.getName(), out);
            }
        }
    }

    // unpacking

    public static void unpackZipFile(File file, File targetDirectory)
        throws IOException
    {
        // try-with-resources closes the archive even when an entry is refused partway through.
        try (ZipFile zipFile = new ZipFile(file))
        {
            _unpackZipFile(zipFile, targetDirectory.getPath());
        }
    }

    public static void unpackZipFile(File file, File targetDirectory, List<Pattern> filterPatterns)
        throws IOException
    {
        try (ZipFile zipFile = new ZipFile(file))
        {
            _unpackZipFile(zipFile, targetDirectory.getPath(), filterPatterns);
        }
    }

    /**
     * Default overload: skips any entry whose name contains "__MACOSX" anywhere, because patterns
     * are applied with find rather than a full match.
     */
    protected static void _unpackZipFile(ZipFile archive, String targetDirectory)
            throws IOException
    {
        List<Pattern> filterPatterns = new ArrayList<Pattern>();
        filterPatterns.add(Pattern.compile("__MACOSX"));

        _unpackZipFile(archive, targetDirectory, filterPatterns);
    }

    /**
     * Serial unpack. An entry is skipped as soon as any filter pattern finds a match in its name;
     * a null list disables filtering.
     */
    protected static void _unpackZipFile(ZipFile archive, String targetDirectory, List<Pattern> filterPatterns)
            throws IOException
    {
        byte[] buffer = new byte[BUFFER_SIZE];  // read buffer
        int count;  // read byte count

        // The trailing separator lets entry names be concatenated directly onto the target path.
        targetDirectory = targetDirectory + File.separator;

        //-------------------------------------------------------------------------
        //  Walk entries and process each one.
        //-------------------------------------------------------------------------

        Enumeration e = archive.entries();
        while (e.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry) e.nextElement();
            boolean proceed = true;
            if (filterPatterns != null)
            {
                for (Pattern filterPattern : filterPatterns)
                {
                    Matcher matcher = filterPattern.matcher(entry.getName());
                    if (matcher.find())
                    {
                        proceed = false;
                        break;
                    }
                }
            }

            if (proceed)
            {
                // mkdir makes a single level only and its result is ignored; file entries below
                // still get any missing parents from mkdirs.
                if (entry.isDirectory()) {
                    // Assume directories are stored parents first then children.
                    File newdir = new File(targetDirectory + entry.getName());
                    newdir.mkdir();
                    continue;
                }

                //-------------------------------------------------------------------------
                //  Transform paths
                //-------------------------------------------------------------------------
                String fileName = entry.getName();
                // Zip names use '/', so they are converted to the platform separator before being
                // joined to the target path.
                fileName = StringUtil.replace(fileName, "/", "" + File.separatorChar);


                String destFileName = targetDirectory + fileName;
                File destFile = new File(destFileName);

                // refuse entries that would be written outside of the target directory
                String targetCanonical = new File(targetDirectory).getCanonicalPath() + File.separator;
                // Canonical paths resolve "..", "." and symbolic links before comparing. Entry
                // "../x" under target /t becomes /x, which lacks the /t/ prefix and throws,
                // leaving earlier entries already written. The trailing separator stops a sibling
                // such as /tout from passing as a child of /t.
                if (!destFile.getCanonicalPath().startsWith(targetCanonical))
                {
                    throw new IOException("Zip entry escapes target directory: " + entry.getName());
                }


                //-------------------------------------------------------------------------
                //  Make sure directories are set up
                //-------------------------------------------------------------------------

                String parent = destFile.getParent();
                if (parent != null)
                {
                    File parentFile = new File(parent);
                    if (!parentFile.exists())
                    {
                        // specifically use mkdirs here to create any parent directories
                        parentFile.mkdirs();
                    }
                }

                //-------------------------------------------------------------------------
                //  Write the file
                //-------------------------------------------------------------------------
                InputStream in = null;
                OutputStream out = null;
                try
                {
                    in = new BufferedInputStream(archive.getInputStream(entry), BUFFER_SIZE);
                    // FileOutputStream truncates an existing file at this path, so earlier content
                    // is overwritten.
                    out = new BufferedOutputStream(new FileOutputStream(destFileName), BUFFER_SIZE);

                    // The single buffer allocated above is reused for every entry.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
                finally
                {
                    StreamUtil.safeClose(in);
                    StreamUtil.safeClose(out);
                }

            }
        }
    }

    /**
     * Packs a directory found on the classpath into a temporary zip file.
     */
    public static File packZipFromClasspath(String classpath) throws Exception
    {
        // Resolves the classpath root to a File via ResourceUtil and appends the given relative
        // path to it.
        File root = ResourceUtil.getFile("classpath:");
        File rootDirectory = new File(FileUtil.concatPaths(root.getAbsolutePath(), classpath));
        // The timestamp goes into the suffix, so the temporary name ends in digits followed by
        // .zip.
        File file = TempFileUtil.createTempFile("packZip", System.currentTimeMillis() + ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.setLevel(Deflater.DEFAULT_COMPRESSION);

        // packZipFile closes the stream, so the returned file is complete and no handle stays open
        // on it.
        ZipUtil.packZipFile(rootDirectory, out);

        return file;
    }

    public static ObjectNode extractManifest(File file) throws Exception
    {
        // Null here covers both a missing manifest.json entry and one whose content failed to
        // parse, since extractObjectNode swallows parse errors.
        ObjectNode manifest = extractObjectNode(file, "manifest.json");
        if (manifest == null)
        {
            throw new RuntimeException("Missing manifest for file: " + file.getAbsolutePath());
        }

        return manifest;
    }

    public static ObjectNode extractObjectNode(File file, String entryPath) throws Exception
    {
        ObjectNode objectNode = null;

        InputStream zin = getZipInputStream(file, entryPath);
        if (zin != null)
        {
            try
            {
                // Parse failures are printed and swallowed, leaving the result null, so callers
                // cannot tell a bad entry from an absent one.
                objectNode = JsonUtil.createObject(zin, ObjectNode.class);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return objectNode;
    }

    /**
     * Returns null when no entry has exactly this name. Closing the returned stream closes the zip.
     */
    public static InputStream getZipInputStream(File file, String entryPath) throws Exception
    {
        InputStream in = null;

        // The archive must outlive this method because the returned stream reads from it;
        // ownership passes to the caller through the wrapper's close.
        ZipFile zipFile = new ZipFile(file);

        ZipEntry entry = zipFile.getEntry(entryPath);
        if (entry != null)
        {
            in = new FilterInputStream(zipFile.getInputStream(entry))
            {
                // Closing a ZipFile also closes every stream it handed out, so closing the archive
                // alone releases the entry stream too.
                @Override
                public void close() throws IOException
                {
                    zipFile.close();
                }
            };
        }
        else
        {
            // No matching entry, so nothing will hold the archive and it is closed at once.
            zipFile.close();
        }

        return in;
    }

    public static void unzipFileIntoDirectory(File zipFile, File directory) throws Exception
    {
        unzipFileIntoDirectory(zipFile, directory, null);
    }

    /**
     * An entry is skipped when filter returns true. Every entry is checked before anything is
     * written, so one escaping entry aborts the call with nothing extracted.
     */
    public static void unzipFileIntoDirectory(
            File zipFile,
            File directory,
            ZipArchiveEntryFilter filter
    ) throws Exception {

        // Synchronized because worker threads add to it concurrently.
        List<Exception> exceptions = Collections.synchronizedList(new ArrayList<>());
        List<Future<?>> futures = new ArrayList<>();

        // Absolute and normalized so the startsWith check below compares like with like.
        Path destRoot = directory.toPath().toAbsolutePath().normalize();

        ExecutorService pool = null;

        org.apache.commons.compress.archivers.zip.ZipFile zf =
                new org.apache.commons.compress.archivers.zip.ZipFile(zipFile);

        try {

            List<ZipArchiveEntry> fileEntries = new ArrayList<>();
            // The set drops repeated parents, so a folder holding many files is created once, in
            // first-seen order.
            Set<Path> dirsToCreate = new LinkedHashSet<>();

            // ---- Pass 1: normalize + precompute directories ----
            Enumeration<ZipArchiveEntry> entries = zf.getEntries();

            while (entries.hasMoreElements()) {

                ZipArchiveEntry entry = entries.nextElement();

                // Entries whose data commons-compress cannot read, such as ones using an
                // unsupported compression method or encryption, are silently skipped.
                if (!zf.canReadEntryData(entry)) {
                    continue;
                }

                if (filter != null && filter.filter(entry)) {
                    continue;
                }

                // resolve plus normalize folds ".." segments: root /d and entry "a/../../x" give
                // /x, which fails the prefix test below; an absolute entry name replaces the root
                // outright and fails too.
                Path destPath = destRoot.resolve(entry.getName()).normalize();

                // ---- Zip Slip protection ----
                if (!destPath.startsWith(destRoot)) {
                    throw new SecurityException(
                            "Zip entry escapes target directory: " + entry.getName()
                    );
                }

                if (entry.isDirectory()) {
                    dirsToCreate.add(destPath);
                } else {
                    Path parent = destPath.getParent();
                    if (parent != null) {
                        dirsToCreate.add(parent);
                    }
                    fileEntries.add(entry);
                }
            }

            // ---- Create all directories once (serial) ----
            for (Path dir : dirsToCreate) {
                // Done before any task starts so parallel copies never race to create the same
                // parent; createDirectories also makes missing ancestors and accepts existing
                // ones.
                Files.createDirectories(dir);
            }

            // ---- Pass 2: parallel file extraction ----
            int threadCount = Runtime.getRuntime().availableProcessors();
            // One worker per available processor; each file entry becomes one task.
            pool = Executors.newFixedThreadPool(threadCount);

            for (ZipArchiveEntry entry : fileEntries) {

                // Recomputed from the same inputs, so it equals the path already checked in pass
                // 1.
                Path destPath = destRoot.resolve(entry.getName()).normalize();

                // Tasks share zf, each opening its own entry stream. Exceptions are collected
                // rather than thrown, so future.get below does not throw for copy failures of type
                // Exception.
                futures.add(pool.submit(() -> {

                    try (
                            InputStream raw = zf.getInputStream(entry);
                            BufferedInputStream in =
                                    new BufferedInputStream(raw, BUFFER_SIZE)
                    ) {

                        // REPLACE_EXISTING overwrites files already in the target; without it
                        // Files.copy fails on any existing path.
                        Files.copy(
                                in,
                                destPath,
                                StandardCopyOption.REPLACE_EXISTING
                        );

                    } catch (Exception ex) {
                        exceptions.add(ex);
                    }

                    return null;
                }));
            }

            // ---- Wait for completion + surface failures ----
            for (Future<?> future : futures) {
                // Blocks until every task ends, which must happen before the finally block closes
                // zf that the tasks read from.
                future.get();
            }

        } finally {
            // Close failures are ignored; shutdown lets queued tasks finish but accepts no new
            // ones.
            try { zf.close(); } catch (Exception ignore) {}
            if (pool != null) {
                pool.shutdown();
            }
        }

        if (!exceptions.isEmpty()) {
            // Only one exception surfaces, whichever worker recorded first, which can vary between
            // runs; the others are dropped.
            throw exceptions.get(0);
        }
    }

    public static ZipStore buildStore(String type, Path zipPath)
    {
        return buildStore(type, zipPath.toFile(), null);
    }

    public static ZipStore buildStore(String type, Path zipPath, StoreCrypto crypto)
    {
        return buildStore(type, zipPath.toFile(), crypto);
    }


    public static ZipStore buildStore(String type)
    {
        return buildStore(type, (StoreCrypto) null);
    }

    public static ZipStore buildStore(String type, StoreCrypto crypto)
    {
        // The cast selects the File overload, so the store is built with a null file.
        return buildStore(type, (File) null, crypto);
    }

    public static ZipStore buildStore(String type, File zipFile)
    {
        return buildStore(type, zipFile, null);
    }

    /**
     * Selects the implementation by comparing type with each store's TYPE constant; any other
     * value, null included, yields a ZipFileSystemStore. zipFile and crypto are passed through
     * unchanged, nulls included.
     */
    public static ZipStore buildStore(String type, File zipFile, StoreCrypto crypto)
    {
        ZipStore store = null;

        if (ZipFileStore.TYPE.equals(type)) {
            store = new ZipFileStore(zipFile, crypto);
        } else if (ZipStreamStore.TYPE.equals(type)) {
            store = new ZipStreamStore(zipFile, crypto);
        } else if (Zip4jStore.TYPE.equals(type)) {
            store = new Zip4jStore(zipFile, crypto);
        } else {
            store = new ZipFileSystemStore(zipFile, crypto);
        }

        return store;
    }

    public static ZipValidationResult validateZip(File file)
    {
        ZipValidationResult result = new ZipValidationResult();

        ZipStore store = null;
        try {

            // ZipFileSystemStore.TYPE matches no named branch, so it gets the default store.
            store = ZipUtil.buildStore(ZipFileSystemStore.TYPE, file, null);
            store.init();

            int count = 0;
            List<String> paths = store.match(".*");
            for (String path : paths)
            {
                // Progress is printed before paths 0, 1000, 2000 and so on.
                if (count % 1000 == 0) {
                    System.out.println("Validating path " + count + " of " + paths.size());
                }

                try
                {
                    InputStream in = store.getStream(path);
                    NullOutputStream out = new NullOutputStream();
                    // The content is discarded; the copy only forces every byte of the entry to be
                    // read.
                    StreamUtil.copyStreams(in, out);
                }
                catch (Exception ex)
                {
                    // Keyed by path, so a later failure on the same path replaces the earlier one;
                    // the loop continues past failures.
                    result.addException(path, ex);

                    System.out.println("ERROR - Path: " + path);
                    ex.printStackTrace();
                }

                count++;
            }

            result.setCount(count);
            // Valid only when no path failed; count includes the failed paths.
            result.setValid(result.getExceptions().size() == 0);
        }
        finally {
            try {
                store.close();
            }
            catch (Exception ex){}
        }

        return result;
    }

    /**
     * Only opens the archive: constructing a ZipFile reads its central directory and throws a
     * ZipException, an IOException, when that is malformed. Entry data is not read.
     */
    public static void validateZipHeaders(File file) throws IOException
    {
        ZipFile zipFile = null;
        try
        {
            zipFile = new ZipFile(file);
        }
        finally
        {
            try
            {
                zipFile.close();
            }
            catch (Exception ex){}
        }
    }

}
