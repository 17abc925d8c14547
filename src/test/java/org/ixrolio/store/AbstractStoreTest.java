/*
 * Shared fixture for store tests. setupTest builds a DirectoryStore in a new temp directory, fills
 * it with a fixed tree of ten files, closes it and returns the directory so subclasses can reopen
 * or repack it. setupStore writes that tree into any Store. verifyStore asserts listing, reading,
 * pattern matching and deletion against the tree. The expected counts hold only for a store loaded
 * with exactly this tree. verifyStore also deletes and rewrites files, so it changes the store it
 * checks.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;
import java.util.List;

import junit.framework.TestCase;

import org.ixrolio.util.ClasspathUtil;
import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.StreamUtil;
import org.ixrolio.util.TempFileUtil;

public abstract class AbstractStoreTest extends TestCase
{
    protected File setupTest()
    {
        // A fresh GUID as the directory name keeps separate runs from sharing one directory.
        File tempDir = TempFileUtil.createTempDirectory(new String[]{ ObjectGUID.create() });

        // initialize store
        try
        {
            Store store = new DirectoryStore(tempDir);
            // init runs before any write. The store is closed after setup, before the directory is
            // returned for another store to open.
            store.init();

            // setup
            setupStore(store);

            // close
            store.close();
        }
        catch (Exception ex)
        {
            // Checked failures are rethrown unchecked, so setupTest needs no throws clause.
            throw new RuntimeException(ex);
        }

        return tempDir;
    }

    protected void setupStore(Store store) throws IOException
    {
        // directory structure:
        /*
            folder1
                folder11
                    file111.txt
                    file112.txt
                    file113.txt
                    image111.jpg
                    image112.jpg
                    image113.png

            folder2
                folder21
                    file211.txt
                    file212.txt
                folder22
                    file221.txt
                    file222.txt

         */

        store.write("folder1/folder11/file111.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));
        // Every write opens its own classpath stream. All .txt files share star.txt, all .jpg
        // files share star.jpg, and the .png uses star.png.
        store.write("folder1/folder11/file112.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));
        store.write("folder1/folder11/file113.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));

        store.write("folder1/folder11/image111.jpg", "image/jpeg", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.jpg"));
        store.write("folder1/folder11/image112.jpg", "image/jpeg", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.jpg"));
        store.write("folder1/folder11/image113.png", "image/png", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.png"));

        store.write("folder2/folder21/file211.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));
        store.write("folder2/folder21/file212.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));

        store.write("folder2/folder22/file221.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));
        store.write("folder2/folder22/file222.txt", "text/plain", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.txt"));
    }

    protected void verifyStore(Store store) throws IOException
    {
        List<String> paths1 = store.list("folder1/folder11");
        // folder11 holds six entries: three .txt, two .jpg and one .png.
        assertEquals(6, paths1.size());

        String text1 = StreamUtil.copy(store.getStream("folder1/folder11/file111.txt"), "utf-8");
        // star.txt, decoded as UTF-8, must equal "star" exactly.
        assertTrue("star".equals(text1));

        List<String> paths2 = store.list("/");
        // The root listing counts only folder1 and folder2, not the files beneath them.
        assertEquals(2, paths2.size());

        // With the recursive flag set, "image*.jpg" matches image111.jpg and image112.jpg.
        // image113.png fails on its extension.
        List<String> paths3 = store.match("/", "image*.jpg", true);
        assertEquals(2, paths3.size());

        store.delete("folder1/folder11/image112.jpg");

        List<String> paths4 = store.match("/", "image*.jpg", true);
        // With image112.jpg deleted, only image111.jpg still matches.
        assertEquals(1, paths4.size());

        // This rewrites a path that already exists. No assertion follows, so the overwrite only
        // has to complete without throwing.
        store.write("folder1/folder11/image111.jpg", "image/jpeg", ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.jpg"));
    }
}
