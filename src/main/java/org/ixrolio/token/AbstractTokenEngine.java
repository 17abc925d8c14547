/*
 * Gives token engines the ObjectNode form of apply by converting the model to a map with JsonUtil
 * and then calling the map form.
 */
package org.ixrolio.token;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import org.ixrolio.util.JsonUtil;

public abstract class AbstractTokenEngine implements TokenEngine
{
    @Override
    public String apply(String text, ObjectNode model)
    {
        Map<String, Object> convertedModel = (Map<String, Object>) JsonUtil.toValue(model);
        return apply(text, convertedModel);
    }
}
