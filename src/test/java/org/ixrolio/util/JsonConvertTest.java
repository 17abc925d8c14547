/*
 * Tests the JSON helpers: an object node survives a round trip through pretty-printed text,
 * converts to plain Java maps and lists, and can be written into by path. It also drives JsonChain
 * through nested pushes and pops, checking the path and the tree it builds.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.ixrolio.support.JsonChain;

public class JsonConvertTest extends TestCase
{
    public void testParseAndConvert() throws Exception
    {
        ObjectNode obj = JsonUtil.createObject();
        obj.put("n", 1);
        obj.putArray("list").add("x").add(true);

        String text = JsonUtil.stringify(obj, true);
        // Parsing the printed text back must give a node structurally equal to the original.
        assertEquals(obj, JsonUtil.createObject(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), ObjectNode.class));

        Map<?, ?> value = (Map<?, ?>) JsonUtil.toValue(obj);
        // The boxed int 1 here means toValue must turn the numeric node into an Integer, since a
        // Long would not be equal.
        assertEquals(1, value.get("n"));
        assertEquals(List.of("x", true), value.get("list"));

        // rows does not exist yet, so this write must create the array and reach index 1; the next
        // write through rows[0] then leaves an object holding name in that slot, as the last
        // assertion shows.
        JsonUtil.setByPath(obj, "/rows[1]", JsonUtil.toJsonNode("second"), false);
        JsonUtil.setByPath(obj, "/rows[0]/name", JsonUtil.toJsonNode("first"), false);
        assertEquals("[{\"name\":\"first\"},\"second\"]", obj.get("rows").toString());
    }

    public void testChain()
    {
        ObjectNode root = JsonUtil.createObject();
        JsonChain chain = new JsonChain(root);
        chain.setName("a");
        chain.push(JsonUtil.createArray());
        chain.push(JsonUtil.createObject());
        // Pushing the object under the array named a places it at index 0, giving the path a/0.
        assertEquals("a/0", chain.path());

        chain.setName("k");
        chain.assign("v");
        chain.pop();
        assertEquals("a", chain.path());
        assertTrue(chain.node().isArray());
        assertEquals("v", root.get("a").get(0).get("k").asText());
    }
}
