/*
 * Builds a Jackson tree step by step while two parallel stacks hold each level's key and node,
 * with the root at the bottom under a null key. A property name is set before assigning or pushing
 * into an object. Push attaches a node to the top and descends into it, pop climbs back, and
 * path() joins the keys below the root with "/".
 */
package org.ixrolio.support;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import org.ixrolio.util.JsonUtil;
import org.ixrolio.util.StringUtil;

public class JsonChain
{

    /**
     * Hierarchical paths.
     */
    private List<String> paths = new ArrayList<String>();

    /**
     * Nodes
     */
    private List<JsonNode> nodes = new ArrayList<JsonNode>();

    /**
     * The calculated path.
     */
    private String path = null;

    /**
     * The current property name.
     */
    private String name = null;

    public JsonChain(JsonNode root)
    {
        paths.add(null);
        nodes.add(root);
    }

    private String peekPath()
    {
        String peek = null;
        if (paths.size() > 0) {
            peek = paths.get(paths.size()-1);
        }
        return peek;
    }

    private JsonNode peekNode()
    {
        JsonNode peek = null;
        if (nodes.size() > 0) {
            peek = nodes.get(nodes.size()-1);
        }
        return peek;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void push(JsonNode node)
    {
        // The key is taken before assign, which clears name and grows an array. With no name set,
        // the top must be an ArrayNode, and its size becomes the new node's index. Example: on a
        // root object, setName("a") then push(array) gives path "a"; a following push(object)
        // without a name gives key "0" and path "a/0".
        String key = null;
        if (name != null)
        {
            key = name;
        }
        else
        {
            ArrayNode peek = (ArrayNode) peekNode();
            key = "" + peek.size();
        }

        assign(node);

        paths.add(key);
        nodes.add(node);

        name = null;

        // calculate path
        calcPath();
    }

    public void pop()
    {
        // The root entry is never removed, so pop at the root does nothing.
        if (paths.size() > 1)
        {
            paths.remove(paths.size()-1);
            nodes.remove(nodes.size()-1);

            // calculate path
            calcPath();
        }
    }

    private void calcPath()
    {
        if (paths.size() == 0)
        {
            path = "/";
        }
        else
        {
            path = StringUtil.join(paths.subList(1, paths.size()), "/");
        }
    }

    public String path()
    {
        // Returns null until the first push runs calcPath.
        return path;
    }

    public JsonNode node()
    {
        return peekNode();
    }

    public void assign(Object value)
    {
        JsonNode current = peekNode();

        JsonNode jsonValue = null;
        if (value instanceof JsonNode)
        {
            jsonValue = (JsonNode) value;
        }
        else
        {
            jsonValue = JsonUtil.toJsonNode(value);
        }

        if (current.isObject())
        {
            ((ObjectNode)current).set(name, jsonValue);
        }
        else if (current.isArray())
        {
            ((ArrayNode)current).add(jsonValue);
        }

        name = null;
    }

    public String name()
    {
        return name;
    }

}
