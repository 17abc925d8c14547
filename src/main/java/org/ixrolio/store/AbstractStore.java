/*
 * Base Store that routes reads through one range-checked getStream, leaving subclasses to supply
 * doStream and the remaining lookups. getObject and the one-argument getStream both go through the
 * three-argument getStream, which checks existence and normalises the byte indices before calling
 * doStream. The two shorter match forms delegate to the three-argument match with recursion on.
 */
package org.ixrolio.store;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.ixrolio.mimetype.MimeTypeUtil;
import org.ixrolio.util.JsonUtil;
import org.ixrolio.util.StreamUtil;

public abstract class AbstractStore implements Store
{
    @Override
    public ObjectNode getObject(String path) throws IOException {
        ObjectNode obj = null;

        InputStream in = null;
        try
        {
            in = getStream(path);
            // Parses the whole stream as a JSON object; the stream is closed in finally even if
            // parsing throws.
            obj = JsonUtil.createObject(in, ObjectNode.class);
        }
        finally
        {
            StreamUtil.safeClose(in);
        }

        return obj;
    }

    @Override
    public List<String> match(String path, String pattern)
    {
        return match(path, pattern, true);
    }

    @Override
    public List<String> match(String pattern) {
        // Without a path, the search starts from the store root, "/".
        return match("/", pattern, true);
    }

    @Override
    public void close() throws Exception {

    }

    public String getContentType(String path) throws IOException
    {
        // The content type comes from the path alone, so no existence check or file read happens
        // here.
        return MimeTypeUtil.getMIMEType(path);
    }

    public InputStream getStream(String path) throws IOException
    {
        // Passing -1 for both indices asks for the whole asset.
        return getStream(path, -1, -1);
    }

    @Override
    public InputStream getStream(String path, long firstByteIndex, long lastByteIndex) throws IOException
    {
        // validate first
        if (!exists(path))
        {
            throw new IOException("Unable to get input stream for asset: " + path);
        }

        // validate byte ranges
        if (firstByteIndex < 0) {
            // Negative indices are clamped: a negative first index means start at byte 0, and a
            // negative last index becomes -1, meaning read to the end.
            firstByteIndex = 0;
        }
        if (lastByteIndex < 0) {
            lastByteIndex = -1;
        }
        // With an explicit end, it must exceed the start: (10, 5) and also (5, 5) end here with an
        // unchecked exception rather than an IOException.
        if (lastByteIndex > -1 && lastByteIndex <= firstByteIndex)
        {
            throw new RuntimeException("Last byte index must be greater than the first byte index: " + firstByteIndex);
        }

        return doStream(path, firstByteIndex, lastByteIndex);
    }

    protected abstract InputStream doStream(String path, long firstByteIndex, long lastByteIndex) throws IOException;
}
