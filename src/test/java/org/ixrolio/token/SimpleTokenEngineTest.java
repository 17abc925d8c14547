package org.ixrolio.token;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import junit.framework.TestCase;

import org.ixrolio.util.JsonUtil;

public class SimpleTokenEngineTest extends TestCase
{
    public void test()
    {
        SimpleTokenEngine engine = new SimpleTokenEngine();

        // Both openers are replaced wherever they stand; an unknown key gives empty text and an
        // untrimmed key is not found.
        assertEquals("Ada Oslo [] []", engine.apply("{name} ${city} [${missing}] [{ name }]", Map.<String, Object>of("name", "Ada", "city", "Oslo")));

        ObjectNode model = JsonUtil.createObject();
        model.putObject("user").put("city", "Oslo");
        assertEquals("Oslo", engine.apply("${user.city}", model));

        assertEquals("<a><b> {open", engine.apply("{a}{b} {open", token -> "<" + token + ">"));
    }
}
