/*
 * Implements Store over any java.nio FileSystem by translating store paths to file system paths
 * under an optional base path and back again. toFileSystemPath resolves and bounds-checks every
 * incoming path, and toStorePath strips the base from the results of list and match. Reads and
 * writes wrap streams with the optional StoreCrypto, so byte ranges apply to decrypted content.
 * The file system is supplied at construction or later through setFileSystem, and must be present
 * before any path operation.
 */
package org.ixrolio.store;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.ixrolio.util.FileUtil;
import org.ixrolio.util.StreamUtil;

/**
 * Store that manages content within a file system.
 * <p>
 * This store is fairly generic and can work with pretty much any file system
 * using the {@link java.nio.file} API.
 */
public class FileSystemStore extends AbstractStore
{
    /**
     * Deletes files as they are visited and each directory only after its contents, so a whole
     * tree can be removed. It holds no state, so one shared instance serves every store.
     */
    private static final SimpleFileVisitor<Path> DELETION_VISITOR = new SimpleFileVisitor<Path>()
    {
        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException
        {
            Files.delete(dir);
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
        {
            Files.delete(file);
            return FileVisitResult.CONTINUE;
        }
    };

    /**
     * Owned by the store: close shuts it down if it is still open.
     */
    private FileSystem fileSystem = null;
    /**
     * The absolute prefix of all file system paths; when null, store paths are used as file system
     * paths directly.
     */
    private String basePath = null;
    private StoreCrypto crypto = null;

    public FileSystemStore()
    {
    }

    public FileSystemStore(StoreCrypto crypto)
    {
        this.crypto = crypto;
    }

    public FileSystemStore(FileSystem fileSystem)
    {
        this.fileSystem = fileSystem;
    }

    public FileSystemStore(FileSystem fileSystem, StoreCrypto crypto)
    {
        this.fileSystem = fileSystem;
        this.crypto = crypto;
    }

    public void setFileSystem(FileSystem fileSystem)
    {
        this.fileSystem = fileSystem;
    }

    public FileSystem getFileSystem()
    {
        return this.fileSystem;
    }

    @Override
    public void init() {

    }

    public void close()
    {
        try
        {
            if (fileSystem.isOpen())
            {
                // The default file system refuses close with UnsupportedOperationException; that
                // exception, and a null file system, are both swallowed here.
                fileSystem.close();
            }
        }
        catch (Exception ex)
        {
            // skip
        }
    }

    @Override
    public boolean exists()
    {
        // The store as a whole is always reported as present.
        return true;
    }

    @Override
    public List<String> list(String path) {
        if (!exists(path)) {
            // A missing path yields an empty list instead of an error.
            return new ArrayList<String>();
        }
        Path location = toFileSystemPath(path);

        List<Path> list = new ArrayList<Path>();
        DirectoryStream<Path> stream = null;
        try {
            stream = Files.newDirectoryStream(location);
            // Only direct children are listed, in the order the directory stream returns them;
            // unlike match, the result is not sorted.
            for (Path file: stream) {
                list.add(file);
            }
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        } finally {
            try { stream.close(); } catch (Exception e) { }
        }

        // store
        List<String> storePaths = new ArrayList<String>();
        for (Path element : list)
        {
            storePaths.add(toStorePath(element));
        }

        return storePaths;
    }

    @Override
    public List<String> match(String path, String pattern, boolean recursive) {
        Path location = toFileSystemPath(path);

        // turn into a pattern
        String regexPattern = pattern.replaceAll("\\*", ".*");
        if (!regexPattern.startsWith(".*"))
        {
            // The regex is matched against the full file system path, including the base, so a
            // leading .* is needed for a relative pattern to match.
            regexPattern = ".*" + regexPattern;
        }

        return matchByRegEx(location, regexPattern, recursive);
    }

    @Override
    public boolean exists(String path) {
        // Resolving the path can throw IllegalArgumentException when the path escapes the base.
        return Files.exists(toFileSystemPath(path));
    }

    @Override
    protected InputStream doStream(String path, long firstByteIndex, long lastByteIndex) throws IOException
    {
        // get an input stream
        InputStream in = Files.newInputStream(toFileSystemPath(path));
        in = StreamUtil.inputStream(in);

        // if we have a decryptor, apply it
        if (crypto != null)
        {
            in = crypto.decrypt(in);
        }

        // Decryption wraps the stream before skipping, so indices count decrypted bytes. skipFully
        // throws EOFException when the asset is shorter than firstByteIndex, and the stream is
        // closed before rethrowing.
        if (firstByteIndex > 0)
        {
            try
            {
                ByteStreams.skipFully(in, firstByteIndex);
            }
            catch (IOException ex)
            {
                StreamUtil.safeClose(in);
                throw ex;
            }
        }
        if (lastByteIndex > -1)
        {
            // NOTE: the last byte is included since 0 is treated as the first byte
            // IOW: count = (lastByteIndex + 1) - firstByteIndex
            // ex: start = 0, end = 0, count = 1
            // ex: start = 10, end = 15, count = 6
            long len = StreamUtil.getInclusiveLength(firstByteIndex, lastByteIndex);
            in = ByteStreams.limit(in, len);
        }

        return in;
    }

    @Override
    public void write(String path, String contentType, InputStream in) throws IOException
    {
        Path location = toFileSystemPath(path);

        OutputStream out = null;

        try
        {
            in = StreamUtil.inputStream(in);

            // if the path contains "/" then we assume that we have to craft a directory stack in the file system
            if (path.indexOf("/") > -1)
            {
                // Parents are created only when the path contains a slash; a failure is ignored
                // here and surfaces when the file is opened below.
                try
                {
                    // attempt to create directories, we might not have permission or it might fail, so catch
                    Files.createDirectories(location.getParent());
                }
                catch (Exception ex) {
                }
            }

            // CREATE and TRUNCATE_EXISTING make the write replace any existing file in full.
            out = Files.newOutputStream(location, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
            out = StreamUtil.outputStream(out);

            // Encryption wraps the output last, so the stored bytes are the encrypted ones.
            if (crypto != null)
            {
                out = crypto.encrypt(out);
            }

            StreamUtil.copyStreams(in, out);
        }
        finally
        {
            // Both streams are closed even on failure, including the caller's input stream, so
            // callers must not reuse it.
            StreamUtil.safeClose(out);
            StreamUtil.safeClose(in);
        }
    }

    @Override
    public boolean delete(String path) throws IOException
    {
        if (!exists(path))
        {
            // A missing path is an error here, not a false return; otherwise the method always
            // returns true.
            throw new IOException("Unable to locate file for delete: " + path);
        }

        // Works for a single file or a whole directory tree. An IOException from any delete
        // propagates, and entries already deleted stay deleted.
        Files.walkFileTree(toFileSystemPath(path), DELETION_VISITOR);

        return true;
    }

    protected List<String> matchByRegEx(Path location, String regexPattern, boolean recursive) {
        final Pattern pattern = Pattern.compile(regexPattern);

        Set<FileVisitOption> options = new HashSet<FileVisitOption>();
        // With maxDepth 1, only direct children of location are visited; at that depth
        // walkFileTree also passes subdirectories to visitFile, so they can match.
        int maxDepth = 1;
        if (recursive)
        {
            maxDepth = Integer.MAX_VALUE;
        }

        final List<Path> list = new ArrayList<Path>();
        try {
            Files.walkFileTree(location, options, maxDepth, new SimpleFileVisitor<Path>()
            {
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
                {
                    if (pattern.matcher(file.toString()).matches())
                    {
                        list.add(file);
                    }

                    return FileVisitResult.CONTINUE;
                }

                // Unreadable entries are skipped rather than aborting the walk.
                public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException
                {
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }

        // store
        List<String> storePaths = new ArrayList<String>();
        for (Path element : list)
        {
            storePaths.add(toStorePath(element));
        }

        // sort
        Collections.sort(storePaths);

        return storePaths;
    }

    protected void setBasePath(String basePath)
    {
        // A null is ignored, so once the base is set it cannot be cleared.
        if (basePath != null)
        {
            this.basePath = basePath;
        }
    }

    public String getBasePath()
    {
        return basePath;
    }

    /**
     * The prefix strip is textual: with base /work, /work/a/b.json becomes /a/b.json, and paths
     * that do not start with the base come back unchanged.
     */
    protected String toStorePath(Path path)
    {
        // computing store path

        // typically, there's an absolute path to the file on disk, which contains a base path
        // that is also on disk and which points to the root of our assets
        // we strip this off for purposes of building the key

        String storePath = path.toString();

        // if the resource is absolute and straddles the base path
        if (getBasePath() != null && storePath.startsWith(getBasePath()))
        {
            // crop off base path
            storePath = storePath.substring(getBasePath().length());
        }

        return storePath;
    }

    protected Path toFileSystemPath(String storePath)
    {
        // compute the path based on the base path
        String fileSystemPath = storePath;
        if (getBasePath() != null)
        {
            // Checked after normalising: a joined path of /work/../etc becomes /etc, which lies
            // outside base /work and is rejected, while /work/a/../b.json becomes /work/b.json and
            // passes.
            fileSystemPath = FileUtil.concatPaths(getBasePath(), fileSystemPath);

            Path base = fileSystem.getPath(getBasePath()).normalize();
            Path location = fileSystem.getPath(fileSystemPath).normalize();
            if (!isWithinBase(base, location))
            {
                throw new IllegalArgumentException("Path is outside of the store: " + storePath);
            }

            return location;
        }

        // Without a base path, no containment check is made.
        return fileSystem.getPath(fileSystemPath);

    }

    private static boolean isWithinBase(Path base, Path location)
    {
        if (base.toString().isEmpty())
        {
            // An empty base means paths are relative, so only those that climb out with .. are
            // refused.
            return !location.startsWith("..");
        }

        // Path.startsWith compares whole name elements, so /workx is not treated as inside /work.
        return location.startsWith(base);
    }

    @Override
    public long getLength(String path) throws IOException
    {
        if (!exists(path))
        {
            throw new IOException("Unable to locate file: " + path);
        }

        // Reports the size of the stored file, which with a StoreCrypto is the size of the
        // encrypted bytes rather than of what getStream yields.
        return Files.size(toFileSystemPath(path));
    }
}
