/*
 * Saves an OAuth2State to a single file with Java serialization and reads it back. doRead returns
 * null when no file is set or the file is missing. Otherwise it deserializes one object and
 * rethrows any failure unchecked. doWrite truncates the file and writes the state fresh. Both
 * close the file stream in a finally block through StreamUtil.safeClose.
 */
package org.ixrolio.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.ixrolio.util.StreamUtil;

public class ServletSessionOAuth2StatePersister extends AbstractOAuth2StatePersister
{
    private File file;

    public ServletSessionOAuth2StatePersister(File file)
    {
        this.file = file;
    }

    @Override
    protected OAuth2State doRead()
    {
        // A null file and a missing file both mean nothing has been saved yet, so the caller gets
        // null instead of an exception.
        if (file != null && file.exists())
        {
            OAuth2State state = null;

            FileInputStream fileInputStream = null;

            try
            {
                fileInputStream = new FileInputStream(file);

                ObjectInputStream in = new ObjectInputStream(fileInputStream);
                // The cast assumes the file holds what doWrite stored. Any other class raises
                // ClassCastException, which the catch below rethrows.
                state = (OAuth2State) in.readObject();
            }
            catch (Exception ex)
            {
                // Catching Exception covers IOException, ClassNotFoundException and the cast
                // failure, and all of them leave as RuntimeException.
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

    @Override
    protected void doWrite(OAuth2State state)
    {
        FileOutputStream fileOutputStream = null;

        try
        {
            // Passing false for append truncates any earlier state, so the file only ever holds
            // the latest object.
            fileOutputStream = new FileOutputStream(file, false);

            ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(state);
        }
        catch (IOException ex)
        {
            // Only IOException can arise here, and it is rethrown unchecked just as in doRead.
            throw new RuntimeException(ex);
        }
        finally
        {
            StreamUtil.safeClose(fileOutputStream);
        }
    }
}
