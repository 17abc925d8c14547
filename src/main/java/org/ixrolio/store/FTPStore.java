/*
 * Connects a FileSystemStore to an FTP server through the java.nio FTP provider from robtimus
 * filesystems. No file system exists until init opens one from the URI, passing credentials only
 * when a username was given. The base path is never set, so store paths are handed to the FTP file
 * system unchanged.
 */
package org.ixrolio.store;

import com.github.robtimus.filesystems.ftp.FTPEnvironment;

import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;

/**
 * Store that manages content within a FTP store.
 */
public class FTPStore extends FileSystemStore
{
    protected URI uri;
    protected String username;
    protected char[] password;

    public FTPStore(URI uri, String username, char[] password)
    {
        this.uri = uri;
        this.username = username;
        this.password = password;
    }

    public FTPStore(URI uri, String username, char[] password, StoreCrypto crypto)
    {
        super(crypto);

        this.uri = uri;
        this.username = username;
        this.password = password;
    }

    public void init()
    {
        FTPEnvironment env = null;
        if (username != null)
        {
            env = new FTPEnvironment().withCredentials(username, password);
        }
        else
        {
            env = new FTPEnvironment();
        }

        FileSystem fs = null;
        try
        {
            fs = FileSystems.newFileSystem(uri, env);
            setFileSystem(fs);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        finally
        {
            // ensure that username and password explicitly destroyed
            this.username = null;
            // Cleared in finally even when connecting fails, so any later init call connects
            // without credentials.
            this.password = null;
        }
    }
}
