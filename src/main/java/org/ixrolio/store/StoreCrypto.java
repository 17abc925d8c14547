package org.ixrolio.store;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface that provides stream encryption and decryption services.
 */
public interface StoreCrypto
{
    /**
     * FileSystemStore closes the returned stream when a write completes.
     */
    public OutputStream encrypt(OutputStream out);

    /**
     * FileSystemStore applies byte ranges to the returned stream, so offsets count decrypted
     * bytes.
     */
    public InputStream decrypt(InputStream in);
}
