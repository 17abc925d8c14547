/*
 * Checks that each persister returns null before anything is stored, and returns both tokens after
 * a write.
 */
package org.ixrolio.http;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.TempFileUtil;

public class OAuth2StatePersisterTest extends TestCase
{
    public void test()
    {
        File dir = TempFileUtil.getTempDir();
        // Each persister gets its own new randomly named file in the temp folder, so the first
        // read finds nothing stored.
        for (AbstractOAuth2StatePersister persister : List.of(
                new SerializedFileOAuth2StatePersister(new File(dir, ObjectGUID.create())),
                new ServletSessionOAuth2StatePersister(new File(dir, ObjectGUID.create()))))
        {
            assertNull(persister.read());

            OAuth2State state = new OAuth2State();
            state.setAccessToken("access");
            state.setRefreshToken("refresh");
            persister.write(state);

            // read is called again for each assertion, so each token is checked on a fresh read of
            // the stored state.
            assertEquals("access", persister.read().getAccessToken());
            assertEquals("refresh", persister.read().getRefreshToken());
        }
    }
}
