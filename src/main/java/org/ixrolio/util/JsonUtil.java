/*
 * Converts between JSON trees, JSON text and plain Java maps and lists, and reads, sets and
 * removes nested values by slash-separated paths. Every method uses one static ObjectMapper, so
 * nodes it builds come from JsonNodeFactoryEx. The path methods split the path on "/", parse each
 * segment with SEGMENT, and walk down with step, which either only reads or also creates missing
 * objects and arrays. setByPath and removeByPath then handle the last segment themselves. toValue
 * tracks the containers on its current recursion path in a traversal context, which it releases
 * when done.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixrolio.json.JsonNodeFactoryEx;
import org.ixrolio.json.ObjectMemoryTraversalContext;

/**
 * JSON helpers over one shared ObjectMapper whose nodes come from JsonNodeFactoryEx.
 */
public class JsonUtil
{
    /**
     * Static and shared by all calls; its node factory also makes the text nodes that unescape
     * returns.
     */
    private static final ObjectMapper mapper = new ObjectMapper().setNodeFactory(new JsonNodeFactoryEx());

    /**
     * A path segment: "name", "name[n]" for element n, or "name[]" for a new element.
     */
    private static final Pattern SEGMENT = Pattern.compile("(.*?)(?:\\[(\\d*)\\])?");

    public static ObjectNode createObject()
    {
        return mapper.createObjectNode();
    }

    public static ArrayNode createArray()
    {
        return mapper.createArrayNode();
    }

    public static <T> T createObject(InputStream in, Class<T> type) throws IOException
    {
        return mapper.readValue(in, type);
    }

    public static String stringify(JsonNode node, boolean pretty)
    {
        try
        {
            // pretty uses the default indenting printer; otherwise the output has no whitespace,
            // as in {"k":"v"} in the multipart test.
            if (pretty)
            {
                return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(node);
            }

            return mapper.writeValueAsString(node);
        }
        catch (JsonProcessingException ex)
        {
            // Rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(ex);
        }
    }

    public static JsonNode toJsonNode(Object object)
    {
        return mapper.valueToTree(object);
    }

    /**
     * Objects become maps and arrays lists. A node met again on its own path throws.
     */
    public static Object toValue(JsonNode node)
    {
        // The context is released in finally, even when a circular reference throws partway
        // through.
        ObjectMemoryTraversalContext context = ObjectMemoryTraversalContext.get();
        try
        {
            return toValue(node, context);
        }
        finally
        {
            context.release();
        }
    }

    private static Object toValue(JsonNode node, ObjectMemoryTraversalContext context)
    {
        if (node == null || node.isNull())
        {
            return null;
        }
        if (!node.isContainerNode())
        {
            // Numbers keep their numeric type, booleans are boxed, and any other scalar becomes
            // its asText form.
            return node.isNumber() ? node.numberValue() : node.isBoolean() ? (Object) node.booleanValue() : node.asText();
        }
        if (context.isMarked(node))
        {
            throw new RuntimeException("Circular reference found in JSON node");
        }

        // Pushed before the children are converted and popped after them, bracketing the recursion
        // into this container.
        context.push(node);

        Object value;
        if (node.isObject())
        {
            // LinkedHashMap keeps the fields in document order.
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonNode> field : node.properties())
            {
                map.put(field.getKey(), toValue(field.getValue(), context));
            }
            value = map;
        }
        else
        {
            List<Object> list = new ArrayList<Object>();
            for (JsonNode element : node)
            {
                list.add(toValue(element, context));
            }
            value = list;
        }

        context.pop();

        return value;
    }

    public static String objectGetString(ObjectNode object, String key)
    {
        JsonNode node = object.get(key);
        // A missing key gives null, but a JSON null value gives the text "null" from asText.
        return node == null ? null : node.asText();
    }

    public static ObjectNode objectGetObject(ObjectNode object, String key)
    {
        JsonNode node = object.get(key);
        // Null both when the key is missing and when its value is not an object, such as a string
        // or an array.
        return node instanceof ObjectNode ? (ObjectNode) node : null;
    }

    /**
     * Missing or null objects and elements on the way are created. With append, the value is
     * added to the array at the path, which is made on first use.
     */
    public static void setByPath(ObjectNode object, String path, JsonNode value, boolean append)
    {
        // For "/a/b[2]/c" the segments are a, b[2] and c; all but the last are walked with create
        // set, so missing parents are built on the way.
        String[] segments = split(path);
        JsonNode current = object;
        for (int i = 0; i < segments.length - 1; i++)
        {
            current = step(current, segments[i], true);
        }

        Matcher last = segment(segments[segments.length - 1]);
        String name = last.group(1);
        String index = last.group(2);
        // A plain last segment without append just sets the property, replacing any earlier value.
        if (index == null && !append)
        {
            ((ObjectNode) current).set(name, value);
            return;
        }

        // From here the last segment names an array, and any value under that name that is not an
        // array is replaced by a new empty one.
        JsonNode array = current.get(name);
        if (!(array instanceof ArrayNode))
        {
            array = ((ObjectNode) current).putArray(name);
        }
        // Both "name[]" and append without an index add the value to the end.
        if (index == null || index.isEmpty())
        {
            ((ArrayNode) array).add(value);
        }
        else
        {
            // Pads with JSON nulls up to index n, then replaces that slot; for example, "list[2]"
            // on an empty array gives [null, null, value].
            int n = Integer.parseInt(index);
            while (array.size() <= n)
            {
                ((ArrayNode) array).addNull();
            }
            ((ArrayNode) array).set(n, value);
        }
    }

    /**
     * Returns null when any part of the path is missing.
     */
    public static JsonNode getByPath(ObjectNode object, String path)
    {
        JsonNode current = object;
        for (String segment : split(path))
        {
            // When only reading, a missing name or an index past the end makes step return null,
            // and "name[]" returns the array itself.
            current = step(current, segment, false);
            if (current == null)
            {
                // Stopping at the first null is what makes any missing part give null.
                break;
            }
        }

        return current;
    }

    /**
     * "name[n]" removes that element, so later ones shift down; "name" and "name[]" remove the
     * property.
     */
    public static void removeByPath(ObjectNode object, String path)
    {
        String[] segments = split(path);
        JsonNode current = object;
        // Walks without creating anything; a missing parent leaves current null, so nothing is
        // removed.
        for (int i = 0; i < segments.length - 1 && current != null; i++)
        {
            current = step(current, segments[i], false);
        }

        Matcher last = segment(segments[segments.length - 1]);
        String name = last.group(1);
        String index = last.group(2);
        JsonNode child = current == null ? null : current.get(name);
        if (current instanceof ObjectNode && (index == null || index.isEmpty()))
        {
            ((ObjectNode) current).remove(name);
        }
        else if (child instanceof ArrayNode)
        {
            ((ArrayNode) child).remove(Integer.parseInt(index));
        }
    }

    /**
     * Removes, in place, each backslash that escapes the next character in the text values.
     */
    public static void slashUnescape(JsonNode node)
    {
        if (node.isObject())
        {
            for (Map.Entry<String, JsonNode> field : node.properties())
            {
                field.setValue(unescape(field.getValue()));
            }
        }
        else if (node.isArray())
        {
            ArrayNode array = (ArrayNode) node;
            for (int i = 0; i < array.size(); i++)
            {
                array.set(i, unescape(array.get(i)));
            }
        }
    }

    private static JsonNode unescape(JsonNode node)
    {
        if (node.isTextual())
        {
            // Each backslash is dropped and the following character kept: a backslash-quote
            // becomes a quote, and two backslashes become one. A lone trailing backslash, or one
            // before a line break, stays.
            return mapper.getNodeFactory().textNode(node.textValue().replaceAll("\\\\(.)", "$1"));
        }

        slashUnescape(node);
        return node;
    }

    private static String[] split(String path)
    {
        // One leading slash is dropped, so "/a/b" and "a/b" give the same segments; an empty path
        // gives one empty segment, which names the property "".
        return path.replaceFirst("^/", "").split("/");
    }

    private static Matcher segment(String segment)
    {
        Matcher matcher = SEGMENT.matcher(segment);
        // matches() must run before the groups can be read. It succeeds for every segment, because
        // the bracket suffix is optional and the lazy name takes whatever the suffix leaves.
        matcher.matches();
        return matcher;
    }

    /**
     * Steps from the node into the child that one segment names, creating it when asked.
     */
    private static JsonNode step(JsonNode current, String segment, boolean create)
    {
        Matcher matcher = segment(segment);
        String name = matcher.group(1);
        String index = matcher.group(2);

        JsonNode child = current.get(name);
        if ((child == null || child.isNull()) && create)
        {
            // Only when creating: a missing or JSON-null child becomes an object for a plain name,
            // or an array when the segment has brackets.
            child = index == null ? ((ObjectNode) current).putObject(name) : ((ObjectNode) current).putArray(name);
        }
        // Plain names, missing children, and "name[]" when only reading all return the child
        // itself.
        if (child == null || index == null || (index.isEmpty() && !create))
        {
            return child;
        }

        ArrayNode array = (ArrayNode) child;
        if (index.isEmpty())
        {
            // With create, "name[]" in the middle of a path appends a new object and steps into
            // it, so "items[]/id" starts a fresh element on each call.
            return array.addObject();
        }

        int n = Integer.parseInt(index);
        // Pads with empty objects so that index n exists, then replaces a JSON null there with an
        // object; when only reading, get returns null for an index past the end.
        while (create && array.size() <= n)
        {
            array.addObject();
        }
        if (create && array.get(n).isNull())
        {
            array.set(n, array.objectNode());
        }
        return array.get(n);
    }
}
