/*
 * Exercises JsonUtil's path-based setters and getters on one ObjectNode built up from empty. Paths
 * are slash-separated field names, and a name followed by [n] addresses element n of an array held
 * in that field. setByPath creates the missing objects and arrays along the way. The test writes
 * plain fields, array elements and arrays nested inside array elements, reads each back, then
 * removes an array element and several fields and checks which values shift and which vanish.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import junit.framework.TestCase;

public class Json1Test extends TestCase
{
    public void test() throws IOException
    {
        ObjectNode obj = JsonUtil.createObject();

        // With the last argument false the value is set at the path; Json2Test shows that true
        // appends instead. The author object does not exist yet, so this call relies on setByPath
        // creating it.
        JsonUtil.setByPath(obj, "/author/firstName", JsonUtil.toJsonNode("Adam"), false);
        JsonUtil.setByPath(obj, "/author/lastName", JsonUtil.toJsonNode("Fenwick"), false);

        // authors[0] creates an array in the authors field with an object at index 0, and the next
        // pair of calls fills index 1 of the same array.
        JsonUtil.setByPath(obj, "/authors[0]/firstName", JsonUtil.toJsonNode("Owen"), false);
        JsonUtil.setByPath(obj, "/authors[0]/lastName", JsonUtil.toJsonNode("Tarrant"), false);

        JsonUtil.setByPath(obj, "/authors[1]/firstName", JsonUtil.toJsonNode("Nina"), false);
        JsonUtil.setByPath(obj, "/authors[1]/lastName", JsonUtil.toJsonNode("Brisco"), false);

        // Indexes nest: professors[0] and professors[1] each get their own active array, and
        // professors[1] ends up with two entries, Peter at 0 and Colin at 1.
        JsonUtil.setByPath(obj, "/university/professors[0]/active[0]/firstName", JsonUtil.toJsonNode("Victor"), false);
        JsonUtil.setByPath(obj, "/university/professors[0]/active[0]/lastName", JsonUtil.toJsonNode("Ashby"), false);
        JsonUtil.setByPath(obj, "/university/professors[1]/active[0]/firstName", JsonUtil.toJsonNode("Peter"), false);
        JsonUtil.setByPath(obj, "/university/professors[1]/active[0]/lastName", JsonUtil.toJsonNode("Lindqvist"), false);
        JsonUtil.setByPath(obj, "/university/professors[1]/active[1]/firstName", JsonUtil.toJsonNode("Colin"), false);
        JsonUtil.setByPath(obj, "/university/professors[1]/active[1]/lastName", JsonUtil.toJsonNode("Marsh"), false);

        // toValue turns the JsonNode found at a path back into a plain Java value, here a String,
        // so it can be compared with assertEquals.
        assertEquals("Adam", JsonUtil.toValue(JsonUtil.getByPath(obj, "/author/firstName")));
        assertEquals("Fenwick", JsonUtil.toValue(JsonUtil.getByPath(obj, "/author/lastName")));

        assertEquals("Owen", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[0]/firstName")));
        assertEquals("Tarrant", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[0]/lastName")));

        assertEquals("Nina", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[1]/firstName")));
        assertEquals("Brisco", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[1]/lastName")));

        assertEquals("Victor", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[0]/active[0]/firstName")));
        assertEquals("Ashby", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[0]/active[0]/lastName")));
        assertEquals("Peter", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[1]/active[0]/firstName")));
        assertEquals("Lindqvist", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[1]/active[0]/lastName")));
        assertEquals("Colin", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[1]/active[1]/firstName")));
        assertEquals("Marsh", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[1]/active[1]/lastName")));

        // Removing an array element closes the gap: Colin, at active[1] before, is expected at
        // active[0] afterwards, while every other path still reads the same.
        JsonUtil.removeByPath(obj, "/university/professors[1]/active[0]");

        assertEquals("Adam", JsonUtil.toValue(JsonUtil.getByPath(obj, "/author/firstName")));
        assertEquals("Fenwick", JsonUtil.toValue(JsonUtil.getByPath(obj, "/author/lastName")));

        assertEquals("Owen", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[0]/firstName")));
        assertEquals("Tarrant", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[0]/lastName")));

        assertEquals("Nina", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[1]/firstName")));
        assertEquals("Brisco", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[1]/lastName")));

        assertEquals("Victor", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[0]/active[0]/firstName")));
        assertEquals("Ashby", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[0]/active[0]/lastName")));
        assertEquals("Colin", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[1]/active[0]/firstName")));
        assertEquals("Marsh", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[1]/active[0]/lastName")));

        // Removing a field from an object leaves its sibling fields in place, as the firstName
        // checks below confirm.
        JsonUtil.removeByPath(obj, "/author/lastName");
        JsonUtil.removeByPath(obj, "/authors[0]/lastName");
        JsonUtil.removeByPath(obj, "/authors[1]/lastName");
        JsonUtil.removeByPath(obj, "/university/professors[0]/active[0]/lastName");
        JsonUtil.removeByPath(obj, "/university/professors[1]/active[0]/lastName");

        assertEquals("Adam", JsonUtil.toValue(JsonUtil.getByPath(obj, "/author/firstName")));
        // A path that no longer exists gives a result that toValue maps to null.
        assertNull(JsonUtil.toValue(JsonUtil.getByPath(obj, "/author/lastName")));

        assertEquals("Owen", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[0]/firstName")));
        assertNull(JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[0]/lastName")));

        assertEquals("Nina", JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[1]/firstName")));
        assertNull(JsonUtil.toValue(JsonUtil.getByPath(obj, "/authors[1]/lastName")));

        assertEquals("Victor", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[0]/active[0]/firstName")));
        assertNull(JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[0]/active[0]/lastName")));
        assertEquals("Colin", JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[1]/active[0]/firstName")));
        assertNull(JsonUtil.toValue(JsonUtil.getByPath(obj, "/university/professors[1]/active[0]/lastName")));
    }

}
