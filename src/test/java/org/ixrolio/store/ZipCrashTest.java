/*
 * Ignored stress run that writes the same classpath MP3 a thousand times into a stream-type zip
 * store. It times building the target zip and prints heap figures. A watcher thread prints memory
 * every second while runMetrics is true. The test clears the flag before the final readings, so
 * the watcher ends after its current sleep. Nothing is asserted, and results are read from the
 * console.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.InputStream;

import org.ixrolio.util.ClasspathUtil;
import org.ixrolio.util.ZipUtil;
import org.junit.Ignore;

@Ignore
public class ZipCrashTest extends AbstractStoreTest
{
    /**
     * volatile makes the main thread's write of false visible to the watcher thread's loop.
     */
    private volatile boolean runMetrics = true;

    private void printMetrics(String label)
    {
        Runtime runtime = Runtime.getRuntime();

        // Get current size of heap in bytes
        long totalMemory = runtime.totalMemory();

        // Get amount of free memory within the heap in bytes. This size will increase
        // after garbage collection and decrease as new objects are created.
        long freeMemory = runtime.freeMemory();

        long maxMemory = runtime.maxMemory();

        long usedMemory = totalMemory - freeMemory;
        // Available memory is max heap minus heap in use. For example, max 4096 MB, total 1024 MB
        // and free 256 MB give 4096 − 768 = 3328 MB, which includes heap not yet reserved.
        long availableMemory = (maxMemory - usedMemory);

        System.out.println("[WATCHER - " + label + "] - max memory: " + maxMemory + ", available memory:" + availableMemory);
    }



    public void test() throws Exception
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run() {

                while (runMetrics) {
                    printMetrics("Running");
                    // An interrupt during sleep ends the watcher with an unchecked exception.
                    try { Thread.sleep(1000); } catch (Exception ex) {throw new RuntimeException(ex); }
                }
            }
        };

        Thread watcher = new Thread(runnable);
        watcher.start();

        long t1 = System.currentTimeMillis();

        // should auto-create a temp zip file
        ZipStore store = ZipUtil.buildStore(ZipStreamStore.TYPE);
        store.init();

        // Only a directory-backed zip store exposes a working directory to print. The other branch
        // does nothing.
        if (store instanceof AbstractZipDirectoryStore)
        {
            File directory = ((AbstractZipDirectoryStore)store).getDirectory();
            System.out.println("Temp Dir: " + directory.getAbsolutePath());
        }
        else if (store instanceof ZipFileSystemStore)
        {

        }


        int total = 1000;
        for (int i = 0; i < total; i++) {
            InputStream in = ClasspathUtil.streamFromClasspath("org/ixrolio/store/sample-5mb.mp3");
            store.write("/audio/file" + i + ".mp3", "audio/mp3", in);
            // Progress prints at i = 0, 10, …, 990, so 100 lines for 1000 writes.
            if (i % 10 == 0)
            {
                System.out.println("Wrote: " + i + " of " + total);
            }
        }


        long x1 = System.currentTimeMillis();
        System.out.println("Start get zip file");
        File zipFile = store.getTarget();
        long x2 = System.currentTimeMillis();
        System.out.println("Done get zip file, took: " + (x2-x1));
        System.out.println("ZIP file size: " + zipFile.length());



        runMetrics = false;
        // A collection is requested before each final reading so the figures lean toward live
        // objects. System.gc is only a request to the JVM.
        System.gc();
        printMetrics("Final1");
        store.close();
        long t2 = System.currentTimeMillis();
        System.gc();
        printMetrics("Final2");

        System.out.println("Zip took: " + (t2-t1));
    }
}
