/*
 * Tests FTPStore end to end against an embedded Apache FtpServer that the test starts itself. test
 * reads the connection settings from system properties and starts the server on the URI's port. It
 * then drives the store through init, a root listing, an upload, a read-back, a delete and close.
 * startServer registers one user whose home is a fresh temp directory, adds one listener, and
 * starts the server. The server must be running before store.init, and it is stopped after the
 * store closes.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.ixrolio.util.ClasspathUtil;
import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.StreamUtil;
import org.ixrolio.util.TempFileUtil;

public class FTPStore1Test extends AbstractStoreTest
{
    public void test() throws Exception
    {
        // The server is started on this machine from the ftp.uri, ftp.username and ftp.password
        // settings.
        URI uri = URI.create(System.getProperty("ftp.uri"));
        String username = System.getProperty("ftp.username");
        // ftp.uri and ftp.password must be set, or URI.create or toCharArray fails before any
        // connection is made.
        String password = System.getProperty("ftp.password");
        FtpServer server = startServer(uri.getPort(), username, password);

        FTPStore store = new FTPStore(uri, username, password.toCharArray());
        store.init();

        List<String> rootFiles = store.list("/");
        assertTrue(rootFiles.size() > 0);

        // A timestamp in the name keeps repeated runs from colliding.
        String uploadPath = "/upload/star-" + System.currentTimeMillis() + ".png";

        InputStream in1 = ClasspathUtil.streamFromClasspath("org/ixrolio/store/star.png");
        // The upload lands in the "upload" folder that startServer creates under the user's home.
        store.write(uploadPath, "image/png", in1);

        InputStream in2 = store.getStream(uploadPath);
        byte[] bytes = StreamUtil.getBytes(in2);
        // More than 100 bytes read back shows the content arrived, not just an empty file.
        assertTrue(bytes.length > 100);

        store.delete(uploadPath);

        store.close();
        server.stop();
    }

    /**
     * The user's home holds an "upload" folder, so the root lists something.
     */
    private FtpServer startServer(int port, String username, String password) throws Exception
    {
        File home = TempFileUtil.createTempDirectory(ObjectGUID.create());
        new File(home, "upload").mkdir();

        BaseUser user = new BaseUser();
        user.setName(username);
        user.setPassword(password);
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission is the user's only authority, and the write and delete steps need it.
        user.setAuthorities(Collections.singletonList(new WritePermission()));

        FtpServerFactory serverFactory = new FtpServerFactory();
        serverFactory.getUserManager().save(user);
        ListenerFactory listenerFactory = new ListenerFactory();
        // This is the port taken from ftp.uri, so the store connects to this listener.
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());

        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }
}
