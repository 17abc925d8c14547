package org.ixrolio.util;

import java.io.InputStream;

/**
 * A classpath resource that opens a fresh stream on each call.
 */
public class ClasspathResource
{
    private String path;

    public ClasspathResource(String path)
    {
        this.path = path;
    }

    public InputStream getInputStream()
    {
        return ClasspathUtil.streamFromClasspath(path);
    }
}
