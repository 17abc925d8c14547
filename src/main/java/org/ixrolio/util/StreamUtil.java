package org.ixrolio.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionException;

import org.apache.commons.io.IOUtils;

public class StreamUtil
{

    /**
     * copyStreams uses its own 8192-byte buffer; this field only sizes the buffered wrappers
     * below. It is non-final, so changing it affects every wrapper created afterwards.
     */
    public static int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * Copy the contents of the input stream to the output stream.
     * @see StreamUtil#copyStreams(InputStream, OutputStream, boolean, boolean)
     * @param in input stream
     * @param out output stream
     * @return total # of bytes written to output stream
     *
     * @throws IOException
     */
    public static long copyStreams(InputStream in, OutputStream out) throws IOException
    {
        // Flushes, then closes both in and out.
        return copyStreams(in, out, true, true);
    }

    /**
     * Copy the contents of the input stream to the output stream.
     * @see StreamUtil#copyStreams(InputStream, OutputStream)
     * @param in input stream
     * @param out output stream
     * @param flushOutputStream flushes the output stream after stream copy
     * @param closeStreams close streams once stream  copy is complete
     *
     * @return returns total # of bytes written to output stream
     * @throws IOException
     */
    public static long copyStreams(InputStream in, OutputStream out, boolean flushOutputStream, boolean closeStreams) throws IOException
    {
        try
        {
            long nread = 0L;
            byte[] buf = new byte[8192];
            int n;
            // read(buf) returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                nread += n;
            }

            if (flushOutputStream) {
                out.flush();
            }
            return nread;
        }
        finally
        {
            // Close errors are swallowed so they cannot mask an exception thrown during the copy.
            if (closeStreams)
            {
                try { in.close(); } catch (Exception e) { }
                try { out.close(); } catch (Exception e) { }
            }
        }
    }

    /**
     * Reads in a string (such as an JSON string) from an input stream.  This forces the stream
     * using a specific encoding and is therefore less error-prone than InputStream.read.
     *
     * @param in stream to read from
     * @param encoding encoding type to use
     * @return string
     * @throws IOException
     */
    public static String readAsString(InputStream in, String encoding) throws IOException
    {
        try {
            StringWriter writer = new StringWriter();
            IOUtils.copy(in, writer, encoding);
            return writer.toString();
        }
        finally
        {
            // The input is closed even when decoding fails.
            try { in.close(); } catch (Exception e) { }
        }
    }

    /**
     * read data from the stream as string.
     *
     * @see StreamUtil#readAsString(InputStream, String)
     * @param in stream to read from
     * @param encoding encoding type to use
     * @return string
     * @throws IOException
     */
    public static String copy(InputStream in, String encoding) throws IOException
    {
        return readAsString(in, encoding);
    }


    public static byte[] getBytes(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closes in. Closing a ByteArrayOutputStream does not affect toByteArray.
        copyStreams(in, out);
        return out.toByteArray();
    }


    public static byte[] getBytes(InputStream in, boolean flushOutputStream, boolean closeStreams) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStreams(in, out, flushOutputStream, closeStreams);
        return out.toByteArray();
    }

    /**
     * Safely closes the input stream.  Will *not* throw an exception.
     *
     * @param in
     */
    public static void safeClose(InputStream in)
    {
        if (in != null)
        {
            try { in.close(); } catch (Exception e) { }
        }
    }

    /**
     * Safely closes the reader.  Will *not* throw an exception.
     *
     * @param reader
     */
    public static void safeClose(Reader reader)
    {
        if (reader != null)
        {
            try { reader.close(); } catch (Exception e) { }
        }
    }

    /**
     * Safely closes the output stream.  Will *not* throw an exception.
     *
     * @param out
     */
    public static void safeClose(OutputStream out)
    {
        if (out != null)
        {
            try { out.close(); } catch (Exception e) { }
        }
    }

    /**
     * Safely closes the writer.  Will *not* throw an exception.
     *
     * @param writer
     */
    public static void safeClose(Writer writer)
    {
        if (writer != null)
        {
            try { writer.close(); } catch (Exception e) { }
        }
    }

    public static InputStream inputStream(File file) throws FileNotFoundException {
        try {
            // A FileNotFoundException wrapped in CompletionException is rethrown unwrapped, so
            // callers get the declared checked type. Other causes propagate unchanged.
            return resettableInputStream(() -> new FileInputStream(file));
        } catch (CompletionException ex) {
            if (ex.getCause() instanceof FileNotFoundException) {
                throw (FileNotFoundException) ex.getCause();
            } else {
                throw ex;
            }
        }
    }

    public static InputStream inputStream(InputStream in)
    {
        // An already-buffered stream is returned as-is, so no second buffer layer is added.
        if (in instanceof BufferedInputStream) {
            return in;
        } else {
            return new BufferedInputStream(in, DEFAULT_BUFFER_SIZE);
        }
    }

    public static BufferedOutputStream outputStream(File file) throws FileNotFoundException
    {
        return outputStream(new FileOutputStream(file));
    }

    public static BufferedOutputStream outputStream(OutputStream out)
    {
        if (out instanceof BufferedOutputStream) {
            return (BufferedOutputStream) out;
        } else {
            return new BufferedOutputStream(out, DEFAULT_BUFFER_SIZE);
        }
    }

    /**
     * Both indices count. For example, 0 and 99 give 100, and equal indices give 1.
     */
    public static long getInclusiveLength(long firstByteIndex, long lastByteIndex)
    {
        return lastByteIndex - firstByteIndex + 1;
    }

    public static InputStream resettableInputStream(Callable<InputStream> inSupplier) {
        return new ResettableInputStream(inSupplier);
    }
}
