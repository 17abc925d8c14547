/*
 * Holds the outcome of ZipUtil.validateZip: a validity flag, the number of paths read and the
 * failures keyed by path.
 */
package org.ixrolio.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ZipValidationResult
{
    private boolean valid = false;
    private int count = 0;
    /**
     * Insertion-ordered, so failures list in the order paths were read; addException replaces an
     * earlier entry for the same path.
     */
    private Map<String, Exception> exceptions = new LinkedHashMap<String, Exception>();

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    public boolean getValid()
    {
        return this.valid;
    }

    public void setExceptions(Map<String, Exception> exceptions)
    {
        this.exceptions = exceptions;
    }

    public Map<String, Exception> getExceptions()
    {
        return this.exceptions;
    }

    public void addException(String path, Exception exception)
    {
        this.exceptions.put(path, exception);
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getCount()
    {
        return this.count;
    }
}
