package org.ixrolio.util;

import java.util.UUID;

public class ObjectGUID
{
    /**
     * A new unique id, usable as a file name.
     */
    public static String create()
    {
        return UUID.randomUUID().toString();
    }
}
