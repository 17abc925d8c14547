package org.ixrolio.store;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.ixrolio.util.ClasspathUtil;
import org.ixrolio.util.StreamUtil;

public class FTPStore1Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        // This talks to a live FTP server, so the test needs network access.
        FTPStore store = new FTPStore(URI.create("ftp://ftp.dlptest.com"), "dlpuser", "FTP_PASSWORD_PLACEHOLDER".toCharArray());
        store.init();

        List<String> rootFiles = store.list("/");
        assertTrue(rootFiles.size() > 0);

        // A timestamp in the name keeps repeated runs from colliding.
        String uploadPath = "/upload/star-" + System.currentTimeMillis() + ".png";

        InputStream in1 = ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.png");
        store.write(uploadPath, "image/png", in1);

        InputStream in2 = store.getStream(uploadPath);
        byte[] bytes = StreamUtil.getBytes(in2);
        // More than 100 bytes read back shows the content arrived, not just an empty file.
        assertTrue(bytes.length > 100);

        store.delete(uploadPath);

        store.close();
    }
}
