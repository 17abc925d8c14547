/*
 * Tracks, per thread, which objects are on the current traversal path, keyed by
 * System.identityHashCode, so a walker can detect re-entering an object it is still inside.
 * Callers get() the thread's context, push before descending into an object, pop after leaving it,
 * and check isMarked in between; release() drops the thread's instance.
 */
package org.ixrolio.json;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObjectMemoryTraversalContext
{
    private static ThreadLocal<ObjectMemoryTraversalContext> instance = new ThreadLocal<ObjectMemoryTraversalContext>();

    private Set<Integer> set = new HashSet<Integer>();
    /**
     * The list keeps push order so pop removes the most recent entry, while the set gives quick
     * isMarked lookups.
     */
    private List<Integer> list = new ArrayList<Integer>();

    public void push(Object object)
    {
        Integer hash = System.identityHashCode(object);
        set.add(hash);
        list.add(hash);
    }

    public void pop()
    {
        // Throws IndexOutOfBoundsException on an empty stack, so every pop must follow a matching
        // push.
        Integer hash = list.get(list.size() - 1);
        list.remove(list.size() - 1);

        set.remove(hash);
    }

    public boolean isMarked(Object object)
    {
        Integer hash = System.identityHashCode(object);
        return set.contains(hash);
    }


    public static ObjectMemoryTraversalContext get()
    {
        ObjectMemoryTraversalContext context = instance.get();
        if (context == null)
        {
            context = new ObjectMemoryTraversalContext();
            instance.set(context);
        }

        return context;
    }

    public void release()
    {
        instance.remove();
    }
}
