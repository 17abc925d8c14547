/*
 * Callback that returns true when the given object is accepted.
 */
package org.ixrolio.util;

public interface Predicate<T> {

    public boolean accept(T obj);

}
