package org.ixrolio.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ordered stores of a MultiStore. The first store added comes first.
 */
public class SearchPath implements Iterable<Store>
{
    private List<Store> stores = new ArrayList<Store>();

    public void add(Store store)
    {
        stores.add(store);
    }

    @Override
    public Iterator<Store> iterator()
    {
        return stores.iterator();
    }
}
