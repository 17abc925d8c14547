/*
 * Runs the shared setup and checks against one in-memory store, with no files or reopening.
 */
package org.ixrolio.store;

import java.io.IOException;

public class MemoryStore1Test extends AbstractStoreTest
{
    public void test() throws IOException
    {
        Store store = new MemoryStore();
        store.init();

        // setup
        setupStore(store);

        // verify
        verifyStore(store);
    }
}
