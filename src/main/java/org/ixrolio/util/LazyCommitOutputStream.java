/*
 * Keeps every written byte in memory and sends nothing to the wrapped stream until commit copies
 * the buffer across. That copy flushes and closes the wrapped stream, and the buffer keeps its
 * bytes.
 */
package org.ixrolio.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LazyCommitOutputStream extends OutputStream {

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private OutputStream out = null;

    public LazyCommitOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        buffer.write(b);
    }

    public byte[] getBytes()
    {
        return buffer.toByteArray();
    }

    public void commit() throws IOException
    {
        ByteArrayInputStream in = new ByteArrayInputStream(getBytes());
        StreamUtil.copyStreams(in, out);
    }
}
