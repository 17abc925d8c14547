/*
 * Declares a single transform from one Jackson JsonNode to another.
 */
package org.ixrolio.json;

import com.fasterxml.jackson.databind.JsonNode;

public interface JsonNodeConverter
{
    public JsonNode convert(JsonNode node);
}
