/*
 * Loads search1.json from the classpath and runs JsonUtil.slashUnescape over the loaded object. It
 * then checks that the fields under search.query_string hold the expected query text and field
 * names.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

public class SlashUnescape1Test extends TestCase
{
    public void test() throws IOException
    {
        ObjectNode obj = ClasspathUtil.objectFromClasspath("org/ixrolio/util/search1.json");

        // Any return value is discarded, so the changes checked below must land in obj itself.
        JsonUtil.slashUnescape(obj);

        // expecting obj.search.query_string.query to equal "May 29"
        ObjectNode s1 = JsonUtil.objectGetObject(obj, "search");
        assertNotNull(s1);
        ObjectNode qs1 = JsonUtil.objectGetObject(s1, "query_string");
        assertNotNull(qs1);
        String q1 = JsonUtil.objectGetString(qs1, "query");
        assertTrue("May 29".equals(q1));

        // expecting obj.search.query_string.fields to be an array holding "title" and "all"
        ArrayNode f1 = (ArrayNode) qs1.get("fields");
        assertNotNull(f1);
        assertEquals(2, f1.size());
        // The field names go into a set so the checks do not depend on their order in the array.
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < f1.size(); i++) {
            set.add(f1.get(i).asText());
        }
        assertTrue(set.contains("title"));
        assertTrue(set.contains("all"));
        assertFalse(set.contains("blah"));
    }
}
