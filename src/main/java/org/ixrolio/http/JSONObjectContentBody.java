package org.ixrolio.http;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.ixrolio.util.JsonUtil;

/**
 * Carries a JSON node as an application/json multipart part.
 */
public class JSONObjectContentBody extends StringBody
{
    public JSONObjectContentBody(JsonNode object)
    {
        super(JsonUtil.stringify(object, false), ContentType.APPLICATION_JSON);
    }
}
