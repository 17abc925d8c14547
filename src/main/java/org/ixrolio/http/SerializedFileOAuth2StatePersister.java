/*
 * Persists OAuth2State by Java serialization into a single file, supplying the doRead and doWrite
 * hooks of AbstractOAuth2StatePersister. doRead returns null when no file was given or the file
 * does not exist yet, so a first run starts without any saved state. doWrite replaces the file's
 * contents on each call.
 */
package org.ixrolio.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.ixrolio.util.StreamUtil;

/**
 * An OAuth2State persistence mechanism that stores the state as a serialized Java object in a file.
 */
public class SerializedFileOAuth2StatePersister extends AbstractOAuth2StatePersister
{
    private File file = null;

    public SerializedFileOAuth2StatePersister(File file)
    {
        this.file = file;
    }

    protected OAuth2State doRead()
    {
        if (file != null && file.exists())
        {
            OAuth2State state = null;

            FileInputStream fileInputStream = null;
            try
            {
                fileInputStream = new FileInputStream(file);
                ObjectInputStream in = new ObjectInputStream(fileInputStream);
                // Any failure to open, deserialize or cast the object, including
                // ClassNotFoundException, is rethrown unchecked; the stream is still closed in
                // finally.
                state = (OAuth2State) in.readObject();
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
            finally
            {
                StreamUtil.safeClose(fileInputStream);
            }

            return state;
        }

        return null;
    }

    protected void doWrite(OAuth2State state)
    {
        FileOutputStream fileOutputStream = null;

        try
        {
            // Opened with append set to false, so each write replaces the previous content rather
            // than stacking serialized objects one after another.
            fileOutputStream = new FileOutputStream(file, false);
            ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(state);
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
        finally
        {
            StreamUtil.safeClose(fileOutputStream);
        }
    }
}
