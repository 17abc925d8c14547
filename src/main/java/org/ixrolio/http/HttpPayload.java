/*
 * Holds the name, file name, content type, byte length and stream of one multipart file part.
 * HttpPayloadContentBody reads these fields to build the part: the content type is parsed for the
 * part header, the length is reported as the content length, and the stream is copied without
 * being closed.
 */
package org.ixrolio.http;

import java.io.InputStream;

/**
 * One file part of a multipart request.
 */
public class HttpPayload
{
    private String name;
    private String filename;
    private String contentType;
    private long length;
    private InputStream stream;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getFilename()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public long getLength()
    {
        return length;
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    public InputStream getStream()
    {
        return stream;
    }

    public void setStream(InputStream stream)
    {
        this.stream = stream;
    }
}
