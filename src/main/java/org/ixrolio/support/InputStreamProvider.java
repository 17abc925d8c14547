/*
 * Contract for opening content as an input stream, either whole or from an offset and length, and
 * for checking availability.
 */
package org.ixrolio.support;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider
{

    public InputStream getInputStream() throws IOException;

    public InputStream getInputStream(long offset, long length) throws IOException;

    public boolean isAvailable();

}
