/*
 * Presents an ordered SearchPath of stores as one store. Single-asset operations (getStream,
 * getObject, getContentType, getLength, delete) go to the first store whose exists(path) is true,
 * so earlier stores shadow later ones. Listing and matching combine every store's results with
 * duplicates removed, and writes go only to the first store. init and close are passed to every
 * store in search-path order.
 */
package org.ixrolio.store;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MultiStore wraps a set of separate store implementations.
 */
public class MultiStore implements Store
{
    /**
     * Iteration order defines priority for reads and chooses the write target.
     */
    private SearchPath searchPath;

    public MultiStore(SearchPath searchPath)
    {
        this.searchPath = searchPath;
    }

    /**
     * Keeps first-seen order: entries from earlier stores stay ahead, and a path already present
     * from another store is not added again.
     */
    private void merge(List<String> list, List<String> sublist)
    {
        for (String el : sublist)
        {
            if (!list.contains(el))
            {
                list.add(el);
            }
        }
    }

    @Override
    public void init()
    {
        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();
            // An init failure in any store propagates, and the stores after it are not
            // initialised.
            store.init();
        }
    }

    @Override
    public boolean exists()
    {
        boolean exists = false;

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();
            // True if any store reports itself present; every store is still asked.
            if (store.exists())
            {
                exists = true;
            }
        }

        return exists;
    }

    @Override
    public List<String> list(String path)
    {
        List<String> list = new ArrayList<String>();

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();

            List<String> store_list = store.list(path);
            // Each store reports its own store paths, so the same relative path from two stores
            // collapses into one entry.
            merge(list, store_list);
        }

        return list;
    }

    @Override
    public List<String> match(String pattern)
    {
        List<String> list = new ArrayList<String>();

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();

            List<String> store_list = store.match(pattern);
            // The merged result is not re-sorted; each store's own order is kept within its block
            // of new entries.
            merge(list, store_list);
        }

        return list;
    }

    @Override
    public List<String> match(String path, String pattern)
    {
        List<String> list = new ArrayList<String>();

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();

            List<String> store_list = store.match(path, pattern);
            merge(list, store_list);
        }

        return list;
    }

    @Override
    public List<String> match(String path, String pattern, boolean recursive)
    {
        List<String> list = new ArrayList<String>();

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();

            List<String> store_list = store.match(path, pattern, recursive);
            merge(list, store_list);
        }

        return list;
    }

    @Override
    public boolean exists(String path)
    {
        boolean exists = false;

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();
            if (store.exists(path))
            {
                exists = true;
                // Stops at the first store that has the path.
                break;
            }
        }

        return exists;
    }

    @Override
    public InputStream getStream(String path) throws IOException
    {
        return getStream(path, -1, -1);
    }

    @Override
    public InputStream getStream(String path, long firstByteIndex, long lastByteIndex) throws IOException
    {
        InputStream in = null;

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();
            // The first store holding the path serves the whole range; later stores are not tried,
            // even if that store's read throws.
            if (store.exists(path))
            {
                in = store.getStream(path, firstByteIndex, lastByteIndex);
                break;
            }
        }

        // validate first
        if (in == null)
        {
            // Reached when no store has the path.
            throw new IOException("Unable to get input stream for asset: " + path);
        }

        return in;
    }

    public ObjectNode getObject(String path) throws IOException
    {
        ObjectNode object = null;

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();
            if (store.exists(path))
            {
                // Parsing happens in the owning store, so the JSON comes only from the
                // highest-priority copy.
                object = store.getObject(path);
                break;
            }
        }

        // validate first
        if (object == null)
        {
            throw new IOException("Unable to get object for asset: " + path);
        }

        return object;
    }

    @Override
    public String getContentType(String path) throws IOException
    {
        String contentType = null;

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();
            if (store.exists(path))
            {
                contentType = store.getContentType(path);
                break;
            }
        }

        // validate first
        if (contentType == null)
        {
            throw new IOException("Unable to get content type for asset: " + path);
        }

        return contentType;
    }

    public long getLength(String path) throws IOException
    {
        // Returns -1 rather than throwing when no store has the path.
        long length = -1;

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();
            if (store.exists(path))
            {
                length = store.getLength(path);
                break;
            }
        }

        return length;
    }

    @Override
    public void write(String path, String contentType, InputStream in) throws IOException
    {
        // use the first store
        Store locator = searchPath.iterator().next();

        // write
        locator.write(path, contentType, in);
    }

    @Override
    public boolean delete(String path) throws IOException
    {
        boolean deleted = false;

        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();
            if (store.exists(path))
            {
                // Only the first copy is removed; the same path in a later store becomes visible
                // afterwards.
                deleted = store.delete(path);

                break;
            }
        }

        // False when no store has the path.
        return deleted;
    }

    @Override
    public void close()
    {
        Iterator<Store> it = searchPath.iterator();
        while (it.hasNext())
        {
            Store store = it.next();
            try
            {
                store.close();
            }
            catch (Exception ex)
            {
                // Failures are printed and skipped, so every remaining store still gets closed.
                ex.printStackTrace();
            }
        }
    }
}
