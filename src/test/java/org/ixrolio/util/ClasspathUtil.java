/*
 * Opens test resources from the classpath as streams, JSON objects or reusable resource handles;
 * the JSON and handle forms build on streamFromClasspath.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads test resources from the classpath.
 */
public class ClasspathUtil
{
    public static InputStream streamFromClasspath(String path)
    {
        // The class loader's getResourceAsStream returns null when the resource is missing.
        return ClasspathUtil.class.getClassLoader().getResourceAsStream(path);
    }

    public static ObjectNode objectFromClasspath(String path) throws IOException
    {
        return JsonUtil.createObject(streamFromClasspath(path), ObjectNode.class);
    }

    public static ClasspathResource resourceFromClasspath(String path)
    {
        return new ClasspathResource(path);
    }
}
