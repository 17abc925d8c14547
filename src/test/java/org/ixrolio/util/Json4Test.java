/*
 * Builds the same structure as Json3Test, three universities added by [] appends with one author
 * each, and checks the first author's name. It then removes the universities field by its plain
 * path, without brackets, and expects the field to be gone.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import junit.framework.TestCase;

public class Json4Test extends TestCase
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

        // A plain field path removes the whole array, the same result Json3Test gets with
        // /universities[].
        JsonUtil.removeByPath(obj, "/universities");

        universities = (ArrayNode) obj.get("universities");
        assertNull(universities);
    }

}
