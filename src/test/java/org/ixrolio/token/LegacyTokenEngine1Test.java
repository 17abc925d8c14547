/*
 * Pins down how LegacyTokenEngine.apply replaces tokens written as {key} or ${key} with values
 * from a model map. The tests cover single and repeated tokens, values that themselves look like
 * tokens, braces that are not closed or not opened, and spaces around the key inside the braces.
 */
package org.ixrolio.token;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Test;

public class LegacyTokenEngine1Test extends TestCase
{
    @Test
    public void test1()
    {
        LegacyTokenEngine engine = new LegacyTokenEngine();

        Map<String, Object> model = new HashMap<>();
        model.put("title", "Doolittle");
        model.put("artist", "Pixies");

        assertEquals("Doolittle", engine.apply("{title}", model));
        assertEquals("Doolittle", engine.apply("${title}", model));

        assertEquals("Pixies", engine.apply("{artist}", model));
        assertEquals("Pixies", engine.apply("${artist}", model));

        assertNotSame("Pixies", engine.apply("${title}", model));

        // Each token is replaced where it stands, and the text between tokens, such as the 1 and
        // the " - ", is copied as is: three ${artist} tokens and two ${title} tokens give
        // PixiesPixies1Pixies Doolittle - Doolittle.
        assertEquals("PixiesPixies1Pixies Doolittle - Doolittle", engine.apply("${artist}${artist}1${artist} ${title} - ${title}", model));
        // Both token forms can be mixed in one template.
        assertEquals("Doolittle - Pixies", engine.apply("{title} - ${artist}", model));
    }

    /**
     * Basic replacement for complex key in which the value contains a token structure itself.
     */
    @Test
    public void test2()
    {
        LegacyTokenEngine engine = new LegacyTokenEngine();

        Map<String, Object> model = new HashMap<>();
        model.put("title", "{artist}");
        model.put("artist", "Pixies");

        // A substituted value is not scanned again, so {title} becomes the literal text {artist},
        // not Pixies.
        assertEquals("{artist}", engine.apply("{title}", model));

        // Resolving the nested token takes a second apply over the first result.
        assertEquals("Pixies", engine.apply(engine.apply("{title}", model), model));
    }


    /**
     * Basic replacement for complex key in which the value contains token structure with curly within itself.
     */
    @Test
    public void test3()
    {
        LegacyTokenEngine engine = new LegacyTokenEngine();

        Map<String, Object> model = new HashMap<>();
        model.put("title", "{{artist}}");
        model.put("artist", "Pixies");

        // Doubled braces inside a value come out unchanged, since values are inserted as they are.
        assertEquals("{{artist}}", engine.apply("{title}", model));
    }

    /**
     * Basic replacement for complex key in which the value contains token structure with var within itself.
     */
    @Test
    public void test4()
    {
        LegacyTokenEngine engine = new LegacyTokenEngine();

        Map<String, Object> model = new HashMap<>();
        model.put("title", "${artist}");
        model.put("artist", "Pixies");

        assertEquals("${artist}", engine.apply("{title}", model));
    }

    @Test
    public void test5()
    {
        LegacyTokenEngine engine = new LegacyTokenEngine();

        Map<String, Object> model = new HashMap<>();
        model.put("title", "Doolittle");
        model.put("artist", "Pixies");

        // A token with no closing brace is left as plain text, with or without the leading $ and
        // with or without spaces.
        assertEquals("{title", engine.apply("{title", model));
        assertEquals("${title", engine.apply("${title", model));

        assertEquals("{  title ", engine.apply("{  title ", model));
        assertEquals("${  title ", engine.apply("${  title ", model));

        // A closing brace with no opening one is left alone as well.
        assertEquals("title}", engine.apply("title}", model));
        assertEquals("$title}", engine.apply("$title}", model));

        assertEquals("title  }", engine.apply("title  }", model));

        // The first closing brace ends the token and the extra one is copied through, giving
        // Pixies}.
        assertEquals("Pixies}", engine.apply("${artist}}", model));
        assertEquals("Pixies}", engine.apply("{artist}}", model));

        // A $ separated from the brace by a space is not part of the token, so only {artist} is
        // replaced and "$ " stays in front.
        assertEquals("$ Pixies}", engine.apply("$ {artist}}", model));
        assertEquals("$ Pixies", engine.apply("$ {artist}", model));
    }

    // test spaces
    @Test
    public void test6()
    {
        LegacyTokenEngine engine = new LegacyTokenEngine();

        Map<String, Object> model = new HashMap<>();
        model.put("title", "Doolittle");
        model.put("artist", "Pixies");

        // Spaces on either side of the key are trimmed before lookup, however many there are, in
        // both token forms.
        assertEquals("Doolittle", engine.apply("{title }", model));
        assertEquals("Doolittle", engine.apply("{ title }", model));
        assertEquals("Doolittle", engine.apply("{ title}", model));
        assertEquals("Doolittle", engine.apply("{     title     }", model));

        assertEquals("Doolittle", engine.apply("${title }", model));
        assertEquals("Doolittle", engine.apply("${ title }", model));
        assertEquals("Doolittle", engine.apply("${ title}", model));
        assertEquals("Doolittle", engine.apply("${     title     }", model));

    }

}
