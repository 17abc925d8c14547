/*
 * Checks that setByPath with the append flag true collects repeated writes to one path in an
 * array, and that getByPath finds it with or without a leading slash. Four appends of the same
 * author object give an array of four, and removing element [2] leaves three.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import junit.framework.TestCase;

public class Json2Test extends TestCase
{
    public void test() throws IOException
    {
        ObjectNode obj = JsonUtil.createObject();

        ObjectNode author = JsonUtil.createObject();
        author.put("firstName", "Adam");
        author.put("lastName", "Fenwick");

        JsonUtil.setByPath(obj, "/authors", author, true);
        JsonUtil.setByPath(obj, "/authors", author, true);
        JsonUtil.setByPath(obj, "/authors", author, true);
        JsonUtil.setByPath(obj, "/authors", author, true);

        ArrayNode authors = (ArrayNode) obj.get("authors");
        assertNotNull(authors);
        assertEquals(4, authors.size());

        authors = (ArrayNode) JsonUtil.getByPath(obj, "/authors");
        assertNotNull(authors);
        assertEquals(4, authors.size());

        // No leading slash here, yet the same four-element array is found.
        authors = (ArrayNode) JsonUtil.getByPath(obj, "authors");
        assertNotNull(authors);
        assertEquals(4, authors.size());

        JsonUtil.removeByPath(obj, "/authors[2]");

        authors = (ArrayNode) JsonUtil.getByPath(obj, "authors");
        assertNotNull(authors);
        assertEquals(3, authors.size());
    }

}
