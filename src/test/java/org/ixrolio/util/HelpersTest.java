/*
 * Covers small utilities: key generation, an output stream that holds bytes until commit, stop
 * watches registered by name with null mapped to "default", and file streams that can be reset to
 * the start.
 */
package org.ixrolio.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.springframework.util.StopWatch;

public class HelpersTest extends TestCase
{
    public void testKeys()
    {
        Pair<String, String> pair = KeyUtil.generate(30);
        // The test expects a 40-character value from generate(30) and a different key on each
        // call.
        assertEquals(40, pair.getValue().length());
        assertFalse(pair.getKey().equals(KeyUtil.generate(30).getKey()));
    }

    public void testLazyCommit() throws Exception
    {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        LazyCommitOutputStream out = new LazyCommitOutputStream(target);
        out.write("abc".getBytes());
        // Nothing reaches the target before commit.
        assertEquals(0, target.size());

        out.commit();
        assertEquals("abc", target.toString());
    }

    public void testStopWatches()
    {
        StopWatch watch = StopWatches.watch(null);
        // A null name is registered as "default", and watch returns the same registered instance.
        assertSame(watch, StopWatches.getWatches().get("default"));

        StopWatches.remove(null);
        assertFalse(StopWatches.getWatches().containsKey("default"));
    }

    public void testStreams() throws Exception
    {
        // A missing file throws FileNotFoundException when it is opened.
        try { StreamUtil.inputStream(new File(TempFileUtil.getTempDir(), ObjectGUID.create())); fail(); } catch (FileNotFoundException expected) { }

        File file = TempFileUtil.createTempFile("test", ".txt");
        Files.writeString(file.toPath(), "abc");
        InputStream in = StreamUtil.inputStream(file);
        assertEquals('a', in.read());
        // reset starts the stream over, so after 'a' has been read the whole text is read again.
        in.reset();
        assertEquals("abc", StreamUtil.copy(in, "utf-8"));
    }
}
