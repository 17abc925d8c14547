/*
 * Checks that JsonUtil.toValue converts an acyclic Jackson object node into a Map without error,
 * and that it throws once the node graph contains a cycle. Three cycle shapes are built: an object
 * holding itself, an array holding itself, and an object reached back through its own child array.
 * Each test records any exception and asserts only whether one occurred, not its type.
 */
package org.ixrolio.json;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import junit.framework.TestCase;

import org.ixrolio.util.JsonUtil;
import org.junit.Test;

public class CircularJsonTest extends TestCase
{
    @Test
    public void test1()
    {
        ObjectNode obj = JsonUtil.createObject();
        obj.put("title", "Hello World");

        Exception ex1 = null;
        try
        {
            // Only the absence of an exception is checked here. The map's contents are not
            // inspected.
            Map map = (Map) JsonUtil.toValue(obj);
        }
        catch (Exception ex)
        {
            ex1 = ex;
        }
        assertNull(ex1);
    }

    @Test
    public void test2()
    {
        ObjectNode obj = JsonUtil.createObject();
        obj.put("title", "Hello World");
        // Putting the node into itself gives a one-step cycle, obj to obj.
        obj.put("obj", obj);

        Exception ex1 = null;
        try
        {
            Map map = (Map) JsonUtil.toValue(obj);
        }
        catch (Exception ex)
        {
            ex1 = ex;
        }
        assertNotNull(ex1);
    }

    @Test
    public void test3()
    {
        ObjectNode obj = JsonUtil.createObject();
        obj.put("title", "Hello World");

        ArrayNode arr = JsonUtil.createArray();
        obj.put("array", arr);

        // The array contains itself, so the loop is array to array below the root, and the root is
        // not part of the cycle.
        arr.add(arr);

        Exception ex1 = null;
        try
        {
            Map map = (Map) JsonUtil.toValue(obj);
        }
        catch (Exception ex)
        {
            ex1 = ex;
        }
        assertNotNull(ex1);
    }

    @Test
    public void test4()
    {
        ObjectNode obj = JsonUtil.createObject();
        obj.put("title", "Hello World");

        ArrayNode arr = JsonUtil.createArray();
        obj.put("array", arr);

        // The path obj to array to obj returns to the root two levels down.
        arr.add(obj);

        Exception ex1 = null;
        try
        {
            Map map = (Map) JsonUtil.toValue(obj);
        }
        catch (Exception ex)
        {
            ex1 = ex;
        }
        assertNotNull(ex1);
    }

}
