/*
 * Tests ZipUtil's store selection, packing of a classpath folder, unpacking with entry filtering,
 * and rejection of entries that climb out of the target directory. It also covers entry lookup,
 * manifest extraction, a check that repeated calls do not leave files open, and archive
 * validation. Each case builds its own small archive with the zip helper.
 */
package org.ixrolio.util;

import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

import org.ixrolio.store.Zip4jStore;
import org.ixrolio.store.ZipFileStore;
import org.ixrolio.store.ZipFileSystemStore;
import org.ixrolio.store.ZipStreamStore;

public class ZipUtilTest extends TestCase
{
    /**
     * A zip of the given entry names and texts, in pairs.
     */
    private static File zip(String... entries) throws IOException
    {
        File file = TempFileUtil.createTempFile("test", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file)))
        {
            // Arguments are read in name and text pairs, so zip("a.txt", "a") makes one entry; an
            // odd count fails at entries[i + 1].
            for (int i = 0; i < entries.length; i += 2)
            {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    public void testBuildStore()
    {
        assertEquals(ZipFileStore.class, ZipUtil.buildStore(ZipFileStore.TYPE).getClass());
        assertEquals(ZipStreamStore.class, ZipUtil.buildStore(ZipStreamStore.TYPE).getClass());
        assertEquals(Zip4jStore.class, ZipUtil.buildStore(Zip4jStore.TYPE).getClass());
        // A type that matches no known constant falls back to ZipFileSystemStore.
        assertEquals(ZipFileSystemStore.class, ZipUtil.buildStore("OTHER").getClass());
    }

    public void testPackAndUnpack() throws Exception
    {
        // The packed folder must hold star.txt at the archive root, with the text star.
        File packed = ZipUtil.packZipFromClasspath("org/ixrolio/store");
        assertEquals("star", StreamUtil.copy(ZipUtil.getZipInputStream(packed, "star.txt"), "utf-8"));

        File dir = TempFileUtil.createTempDirectory(ObjectGUID.create());
        // Entries under __MACOSX are dropped, while a/b.txt is unpacked with its parent folder.
        ZipUtil.unpackZipFile(zip("__MACOSX/a.txt", "mac", "a/b.txt", "b"), dir);
        assertTrue(new File(dir, "a/b.txt").exists());
        assertFalse(new File(dir, "__MACOSX").exists());
        // A ../ entry would be written outside dir; unpackZipFile reports this as an IOException.
        try { ZipUtil.unpackZipFile(zip("../evil.txt", "x"), dir); fail(); } catch (IOException expected) { }

        dir = TempFileUtil.createTempDirectory(ObjectGUID.create());
        // The predicate picks entries to skip, so skip.txt is left out and keep.txt is written.
        ZipUtil.unzipFileIntoDirectory(zip("keep.txt", "k", "skip.txt", "s"), dir, entry -> entry.getName().startsWith("skip"));
        assertTrue(new File(dir, "keep.txt").exists());
        assertFalse(new File(dir, "skip.txt").exists());
        // Unlike unpackZipFile, this method reports the escaping ../ entry as a SecurityException.
        try { ZipUtil.unzipFileIntoDirectory(zip("../evil.txt", "x"), dir); fail(); } catch (SecurityException expected) { }
    }

    public void testEntries() throws Exception
    {
        File file = zip("manifest.json", "{\"id\": \"m1\"}");
        // A missing entry gives null rather than an exception.
        assertNull(ZipUtil.getZipInputStream(file, "none.txt"));
        assertEquals("m1", ZipUtil.extractManifest(file).get("id").asText());
        // An archive without manifest.json makes extractManifest throw.
        try { ZipUtil.extractManifest(zip("a.txt", "a")); fail(); } catch (RuntimeException expected) { }
    }

    public void testZipFilesAreClosed() throws Exception
    {
        // This cast holds only on JVMs whose bean offers Unix descriptor counts; elsewhere it
        // throws ClassCastException.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // Thirty archives are split into three groups of ten, so each method gets a fresh archive
        // on each pass.
        File[] files = new File[30];
        for (int i = 0; i < files.length; i++)
        {
            files[i] = zip("manifest.json", "{\"id\": \"m1\"}");
        }
        File dir = TempFileUtil.createTempDirectory(ObjectGUID.create());
        long open = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 10; i++)
        {
            ZipUtil.unpackZipFile(files[i], dir);
            ZipUtil.extractManifest(files[i + 10]);
            ZipUtil.getZipInputStream(files[i + 20], "none.txt");
        }
        // A leak of one descriptor per call in any of the three methods would add at least ten
        // over the loop, so the count must stay below open + 10.
        assertTrue(os.getOpenFileDescriptorCount() < open + 10);
    }

    public void testValidate() throws Exception
    {
        ZipValidationResult result = ZipUtil.validateZip(zip("a.txt", "a", "b/c.txt", "c"));
        // The helper writes only the two file entries and no separate entry for folder b, so the
        // count is 2.
        assertEquals(2, result.getCount());
        assertTrue(result.getValid());

        // A space in the file name checks that validation copes with such paths.
        File spaced = new File(TempFileUtil.createTempDirectory(ObjectGUID.create()), "good copy.zip");
        assertTrue(zip("a.txt", "a").renameTo(spaced));
        assertTrue(ZipUtil.validateZip(spaced).getValid());

        // Nothing is written into this file, so it lacks zip headers and validation must throw.
        File notZip = TempFileUtil.createTempFile("test", ".zip");
        try { ZipUtil.validateZipHeaders(notZip); fail(); } catch (IOException expected) { }
    }
}
