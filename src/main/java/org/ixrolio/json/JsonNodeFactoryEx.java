package org.ixrolio.json;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A custom JsonNodeFactory that produces ObjectNode instances bound to this factory.
 */
public class JsonNodeFactoryEx extends JsonNodeFactory
{
    /**
     * Creates object nodes bound to this factory, so nodes created through them also come from
     * this factory.
     */
    @Override
    public ObjectNode objectNode()
    {
        return new ObjectNode(this);
    }
}
