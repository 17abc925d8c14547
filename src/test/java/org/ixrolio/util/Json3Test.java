/*
 * Checks how empty brackets in a setByPath path behave: each [] adds a new element, so three
 * writes to /universities[]/authors[]/name give three universities holding one author each, rather
 * than one university with three authors. It then removes /universities[] and expects the whole
 * universities field to be gone.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import junit.framework.TestCase;

public class Json3Test extends TestCase
{
    public void test() throws IOException
    {
        ObjectNode obj = JsonUtil.createObject();

        JsonUtil.setByPath(obj, "/universities[]/authors[]/name", JsonUtil.toJsonNode("Adam Fenwick"), false);
        JsonUtil.setByPath(obj, "/universities[]/authors[]/name", JsonUtil.toJsonNode("Peter Holloway"), false);
        JsonUtil.setByPath(obj, "/universities[]/authors[]/name", JsonUtil.toJsonNode("Glen Ramsey"), false);

        ArrayNode universities = (ArrayNode) obj.get("universities");
        assertNotNull(universities);
        assertEquals(3, universities.size());

        ObjectNode university0 = (ObjectNode) universities.get(0);
        assertNotNull(university0);

        ArrayNode authors0 = (ArrayNode) university0.get("authors");
        assertNotNull(authors0);
        assertEquals(1, authors0.size());

        ObjectNode author0 = (ObjectNode) authors0.get(0);
        assertNotNull(author0);

        String name0 = JsonUtil.objectGetString(author0, "name");
        assertEquals("Adam Fenwick", name0);

        // Empty brackets in removeByPath drop the array field itself, not just one element of it.
        JsonUtil.removeByPath(obj, "/universities[]");

        universities = (ArrayNode) obj.get("universities");
        assertNull(universities);
    }

}
