package org.ixrolio.mimetype;

import java.net.URLConnection;

public class MimeTypeUtil
{
    /**
     * The content type for the file name's extension, or null when unknown.
     */
    public static String getMIMEType(String path)
    {
        return URLConnection.getFileNameMap().getContentTypeFor(path);
    }
}
