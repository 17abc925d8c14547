/*
 * Holds a key and a value set once in the constructor; KeyUtil.generate returns one.
 */
package org.ixrolio.util;

public class Pair<K, V>
{
    private K key;
    private V value;

    public Pair(K key, V value)
    {
        this.key = key;
        this.value = value;
    }

    public K getKey()
    {
        return this.key;
    }

    public V getValue()
    {
        return this.value;
    }
}
