/*
 * Checks the store rules on a memory store, encryption on a directory store, reading from the
 * classpath, and layered lookup in a MultiStore. The two helpers turn text into a UTF-8 stream for
 * write and read a whole stored file back as UTF-8 text. Each test builds its own stores, so the
 * tests share no state.
 */
package org.ixrolio.store;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import junit.framework.TestCase;

import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.StreamUtil;
import org.ixrolio.util.TempFileUtil;

public class StoreRulesTest extends TestCase
{
    static InputStream text(String text)
    {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(Store store, String path) throws IOException
    {
        return StreamUtil.copy(store.getStream(path), "utf-8");
    }

    public void testRules() throws Exception
    {
        Store store = new MemoryStore();
        // Twenty characters, so bytes 10 through 15 are "abcdef" in the range read below.
        store.write("a/x.txt", "text/plain", text("0123456789abcdefghij"));
        store.write("a/b/y.txt", "text/plain", text("star"));
        store.write("a/b/z.json", "application/json", text("{\"title\": \"Doolittle\"}"));

        // The last byte index is inclusive and must exceed the first.
        assertEquals("abcdef", StreamUtil.copy(store.getStream("a/x.txt", 10, 15), "utf-8"));
        try { store.getStream("a/x.txt", 5, 5); fail(); } catch (RuntimeException expected) { }
        // A missing file throws IOException rather than returning null.
        try { store.getStream("a/none.txt"); fail(); } catch (IOException expected) { }
        // A path that climbs above the store root is refused with IllegalArgumentException.
        try { store.exists("../etc/passwd"); fail(); } catch (IllegalArgumentException expected) { }

        assertEquals("Doolittle", store.getObject("a/b/z.json").get("title").asText());
        assertEquals("text/plain", store.getContentType("a/b/y.txt"));
        // The length is in bytes: "star" is four.
        assertEquals(4, store.getLength("a/b/y.txt"));
        // Results are store paths with a leading slash. Without recursion only files directly
        // under /a match; with it, the expected order puts /a/b/y.txt before /a/x.txt.
        assertEquals(List.of("/a/x.txt"), store.match("/a", "*.txt", false));
        assertEquals(List.of("/a/b/y.txt", "/a/x.txt"), store.match("/a", "*.txt", true));

        // Deleting a folder path removes everything under it but leaves its siblings.
        store.delete("a/b");
        assertFalse(store.exists("a/b/y.txt"));
        assertTrue(store.exists("a/x.txt"));
    }

    public void testCrypto() throws Exception
    {
        // A toy cipher that flips the lowest bit of every byte in both directions, so the bytes on
        // disk differ from the text but read back unchanged.
        StoreCrypto crypto = new StoreCrypto()
        {
            public OutputStream encrypt(OutputStream out)
            {
                return new FilterOutputStream(out)
                {
                    public void write(int b) throws IOException
                    {
                        // FilterOutputStream routes its array writes through this single-byte
                        // write, so every byte is flipped.
                        out.write(b ^ 1);
                    }
                };
            }

            public InputStream decrypt(InputStream in)
            {
                return new InputStream()
                {
                    public int read() throws IOException
                    {
                        int b = in.read();
                        // The end-of-stream value -1 is passed through unflipped.
                        return b < 0 ? b : b ^ 1;
                    }
                };
            }
        };

        File dir = TempFileUtil.createTempDirectory(ObjectGUID.create());
        DirectoryStore store = new DirectoryStore(dir, crypto);
        store.write("secret.txt", "text/plain", text("star"));

        // The raw file differs from the plain text, which shows that the store wrote through
        // encrypt.
        assertFalse("star".equals(Files.readString(new File(dir, "secret.txt").toPath())));
        assertEquals("star", read(store, "secret.txt"));

        // With this flag set, close removes the whole folder.
        store.setDeleteDirectoryOnClose(true);
        store.close();
        assertFalse(dir.exists());
    }

    public void testClassPath() throws Exception
    {
        // Needs a star.txt resource holding "star" at this classpath location.
        assertEquals("star", read(new ClassPathStore(), "org/ixrolio/store/star.txt"));
    }

    public void testMultiStore() throws Exception
    {
        MemoryStore first = new MemoryStore();
        MemoryStore second = new MemoryStore();
        first.write("x.txt", "text/plain", text("one"));
        second.write("x.txt", "text/plain", text("two"));
        second.write("y.txt", "text/plain", text("y"));

        SearchPath searchPath = new SearchPath();
        searchPath.add(first);
        searchPath.add(second);
        // first was added first, so it is searched first.
        MultiStore store = new MultiStore(searchPath);

        // x.txt exists in both stores; the copy in the first store wins.
        assertEquals("one", read(store, "x.txt"));
        // Listing merges the stores by path: x.txt counted once plus y.txt makes two.
        assertEquals(2, store.list("/").size());
        assertTrue(store.list("/").contains("/y.txt"));

        // Writes go only to the first store.
        store.write("z.txt", "text/plain", text("z"));
        assertTrue(first.exists("z.txt"));
        assertFalse(second.exists("z.txt"));

        // Deleting from the first holder uncovers the second store's copy.
        assertTrue(store.delete("x.txt"));
        assertEquals("two", read(store, "x.txt"));

        // A path found in no store gives length -1, while getStream throws.
        assertEquals(-1, store.getLength("none.txt"));
        try { store.getStream("none.txt"); fail(); } catch (IOException expected) { }
    }
}
