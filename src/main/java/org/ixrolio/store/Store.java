package org.ixrolio.store;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Provides an interface to resources on disk or in a various data storage engines.
 * <p>
 * Supports the following resource types:
 *
 * <ul>
 *  <li>files - /css/style.css</li>
 *  <li>embedded resources within jar - classpath:/META-INF/test.css</li>
 *  <li>remote URL resources - http://assets.example/icons/asset.png</li>
 * </ul>
 */
public interface Store extends AutoCloseable
{
    /**
     * Prepares the store for use. FTPStore connects here and AbstractZipDirectoryStore unpacks
     * here.
     */
    public void init();

    /**
     * Whether the store as a whole is present.
     */
    public boolean exists();

    /**
     * Lists the direct children of the path as store paths.
     */
    public List<String> list(String path);

    /**
     * Matches the pattern, where "*" is a wildcard, against every path under the root.
     */
    public List<String> match(String pattern);

    public List<String> match(String path, String pattern);

    /**
     * When recursive is false, only direct children of the path are matched.
     */
    public List<String> match(String path, String pattern, boolean recursive);

    /**
     * Checks to see whether a particular file exists.
     *
     * @param path
     *
     * @return true if file exists, false otherwise
     */
    public boolean exists(String path);

    /**
     * Returns an input stream to read contents of an asset.
     *
     * @param path
     *
     * @return input stream
     *
     * @throws IOException
     */
    public InputStream getStream(String path) throws IOException;

    /**
     * Returns an input stream to read contents of an asset.
     *
     * @param path
     * @param firstByteIndex
     * @param lastByteIndex
     *
     * @return input stream
     *
     * @throws IOException
     */
    public InputStream getStream(String path, long firstByteIndex, long lastByteIndex) throws IOException;

    /**
     * Gets an object node representation of the given JSON document.
     *
     * @param path
     * @return
     * @throws IOException
     */
    public ObjectNode getObject(String path) throws IOException;

    /**
     * Gets the MimeType of the given asset.
     *
     * @param path
     *
     * @return content type
     *
     * @throws IOException
     */
    public String getContentType(String path) throws IOException;

    /**
     * Gets the length of an asset.
     *
     * @param path
     *
     * @return length of asset in number of bytes
     *
     * @throws IOException
     */
    public long getLength(String path) throws IOException;

    /**
     * Writes the given stream to the given logical path.
     *
     * @param path
     * @param contentType
     * @param in
     *
     * @throws IOException
     */
    public void write(String path, String contentType, InputStream in) throws IOException;

    /**
     * Deletes the given asset(s).
     *
     * @param path
     *
     * @return success
     *
     * @throws IOException
     */
    public boolean delete(String path) throws IOException;
}
