/*
 * Builds the fixture directory, then opens a second DirectoryStore on it to check that the written
 * files persist across instances.
 */
package org.ixrolio.store;

import java.io.File;
import java.io.IOException;

public class DirectoryStoreTest extends AbstractStoreTest
{
    public void test() throws IOException
    {
        File dir = setupTest();

        // NOW: verify the store
        Store store = new DirectoryStore(dir);
        store.init();
        verifyStore(store);
    }
}
