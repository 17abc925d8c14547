package org.ixrolio.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionException;

/**
 * An input stream that reset() reopens from the start through its supplier.
 */
public class ResettableInputStream extends InputStream
{
    private Callable<InputStream> inSupplier;
    private InputStream in;

    /**
     * The first stream is opened here; a failure is wrapped in a CompletionException.
     */
    public ResettableInputStream(Callable<InputStream> inSupplier)
    {
        this.inSupplier = inSupplier;
        this.in = open();
    }

    private InputStream open()
    {
        try
        {
            return inSupplier.call();
        }
        catch (Exception ex)
        {
            throw new CompletionException(ex);
        }
    }

    @Override
    public int read() throws IOException
    {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        return in.read(b, off, len);
    }

    @Override
    public void close() throws IOException
    {
        in.close();
    }

    @Override
    public synchronized void reset() throws IOException
    {
        in.close();
        in = open();
    }
}
