/*
 * Static helpers that build Apache HttpClient requests and run them through a client the caller
 * supplies. Lower-case methods return the raw HttpResponse unchecked, so the caller must read or
 * consume its entity. Upper-case methods test HttpUtil.isOk and throw an Exception carrying the
 * response text when it is false; otherwise they return the body as bytes, except that GET returns
 * null on 404. Byte-array overloads wrap the array in a stream and hand it to the stream
 * overloads, and those close the stream after executing. Multipart requests carry an optional
 * "file" part, an optional "object" JSON part and one UTF-8 text part per parameter.
 */
package org.ixrolio.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.ixrolio.http.HttpPayload;
import org.ixrolio.http.HttpPayloadContentBody;
import org.ixrolio.http.JSONObjectContentBody;

public class HttpUtilEx {

    /**
     * The array length becomes the declared content length, so for 10 bytes the entity reports 10.
     * The delegate also closes the stream, and closing a ByteArrayInputStream has no effect, so
     * the second close here does nothing. A null array fails before any request is sent.
     */
    public static HttpResponse post(HttpClient client, String url, byte[] bytes, String mimetype) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        HttpResponse response = null;
        try {
            response = post(client, url, in, bytes.length, mimetype);
        } finally {
            try { in.close(); } catch (Exception e) { }
        }

        return response;
    }

    /**
     * length must equal the number of bytes the stream will yield, because InputStreamEntity sends
     * it as the content length. The stream is read during execute and closed in the finally block
     * whether execute returns or throws. The response entity is left open for the caller.
     */
    public static HttpResponse post(HttpClient client, String url, InputStream in, long length, String mimetype) throws Exception {
        InputStreamEntity entity = new InputStreamEntity(in, length);
        entity.setContentType(mimetype);

        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(entity);

        HttpResponse response = null;
        try {
            response = client.execute(httpPost);
        } finally {
            try { in.close(); } catch (Exception e) { }
        }

        return response;
    }

    /**
     * The cast picks the String overload; a bare null would match both the String and ObjectNode
     * overloads and would not compile. The result is a POST with no entity.
     */
    public static HttpResponse post(HttpClient client, String url) throws Exception {
        return post(client, url, (String) null);
    }

    /**
     * StringEntity built from a String alone uses HttpClient's default text/plain content type and
     * charset. Use the ObjectNode overload for UTF-8 JSON.
     */
    public static HttpResponse post(HttpClient client, String url, String body) throws Exception {
        HttpPost httpPost = new HttpPost(url);

        if (body != null) {
            httpPost.setEntity(new StringEntity(body));
        }

        return client.execute(httpPost);
    }

    /**
     * A null node still sends a body, the literal "{}", so the server always receives a JSON
     * object. The body is encoded as UTF-8 and labelled application/json.
     */
    public static HttpResponse post(HttpClient client, String url, ObjectNode jsonBody) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        String body = "{}";
        if (jsonBody != null) {
            body = JsonUtil.stringify(jsonBody, false);
        }
        StringEntity entity = new StringEntity(body, "UTF-8");
        entity.setContentType("application/json");

        if (body != null) {
            httpPost.setEntity(entity);
        }

        return client.execute(httpPost);
    }

    /**
     * Any status, 404 included, comes back as it is; the caller reads or consumes the entity.
     */
    public static HttpResponse get(HttpClient client, String url) throws Exception {
        HttpGet httpGet = new HttpGet(url);
        return client.execute(httpGet);
    }

    public static HttpResponse delete(HttpClient client, String url) throws Exception {
        HttpDelete httpDelete = new HttpDelete(url);
        return client.execute(httpDelete);
    }

    /**
     * Each entry goes into the request's HttpParams, not into the URL query or a body. params must
     * not be null, since keySet is called on it directly.
     */
    public static HttpResponse delete(HttpClient client, String url, Map<String, String> params) throws Exception {
        HttpDelete httpDelete = new HttpDelete(url);

        for (String key : params.keySet()) {
            httpDelete.getParams().setParameter(key, params.get(key));
        }

        return client.execute(httpDelete);
    }

    /**
     * Same wrapping as the byte-array post, sending a PUT instead.
     */
    public static HttpResponse put(HttpClient client, String url, byte[] bytes, String mimetype) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        HttpResponse httpResponse = null;
        try {
            httpResponse = put(client, url, in, bytes.length, mimetype);
        } finally {
            try { in.close(); } catch (Exception e) { }
        }

        return httpResponse;
    }

    /**
     * Same rules as the stream post: length must match the stream, and the stream is closed after
     * execute.
     */
    public static HttpResponse put(HttpClient client, String url, InputStream in, long length, String mimetype) throws Exception {
        InputStreamEntity entity = new InputStreamEntity(in, length);
        entity.setContentType(mimetype);

        HttpPut httpPut = new HttpPut(url);
        httpPut.setEntity(entity);

        HttpResponse httpResponse = null;
        try {
            httpResponse = client.execute(httpPut);
        } finally {
            try { in.close(); } catch (Exception e) { }
        }

        return httpResponse;
    }

    /**
     * Passes null headers, so no extra headers are added.
     */
    public static HttpResponse multipartPost(HttpClient client, String url, Map<String, String> params, JsonNode object, HttpPayload payload) throws Exception
    {
        return multipartPost(client, url, params, null, object, payload);
    }

    public static HttpResponse multipartPost(HttpClient client, String url, Map<String, String> params, Map<String, String> headers, JsonNode object, HttpPayload payload) throws Exception
    {
        return multipartPostPut(client, url, params, headers, object, payload, false);
    }

    /**
     * Passes null headers and selects PUT through the shared builder.
     */
    public static HttpResponse multipartPut(HttpClient client, String url, Map<String, String> params, JsonNode object, HttpPayload payload) throws Exception
    {
        return multipartPut(client, url, params, null, object, payload);
    }

    public static HttpResponse multipartPut(HttpClient client, String url, Map<String, String> params, Map<String, String> headers, JsonNode object, HttpPayload payload) throws Exception
    {
        return multipartPostPut(client, url, params, headers, object, payload, true);
    }

    /**
     * Headers with null values are skipped. addHeader appends, so a key already on the request
     * gets a second value instead of replacing it. The payload stream is closed in finally, after
     * execute returns or throws, so the payload cannot be reused for another request.
     */
    private static HttpResponse multipartPostPut(HttpClient client, String url, Map<String, String> params, Map<String, String> headers, JsonNode object, HttpPayload payload, boolean put) throws Exception
    {
        HttpUriRequest httpRequest = buildMultipartPostPut(url, params, object, payload, put);

        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value != null) {
                    httpRequest.addHeader(key, value);
                }
            }
        }

        HttpResponse httpResponse = null;

        try
        {
            httpResponse = client.execute(httpRequest);
        }
        finally
        {
            if (payload != null)
            {
                StreamUtil.safeClose(payload.getStream());
            }
        }

        return httpResponse;
    }

    /**
     * Parts go in a fixed order: "file", then "object", then one part per parameter in the map's
     * iteration order. The entity is attached to the request before the parameters are added,
     * which works because the request holds that same MultipartEntity object.
     */
    protected static HttpUriRequest buildMultipartPostPut(String url, Map<String, String> params, JsonNode object, HttpPayload payload, boolean put) throws Exception
    {
        HttpEntityEnclosingRequestBase httpRequest = null;
        if (put) {
            httpRequest = new HttpPut(url);
        } else {
            httpRequest = new HttpPost(url);
        }

        MultipartEntity entity = new MultipartEntity();
        if (payload != null) {
            entity.addPart("file", new HttpPayloadContentBody(payload));
        }
        if (object != null) {
            entity.addPart("object", new JSONObjectContentBody(object));
        }

        httpRequest.setEntity(entity);

        if (params != null) {
            for (String key : params.keySet()) {
                StringBody body = new StringBody(params.get(key), ContentType.create("text/plain", "UTF-8"));
                entity.addPart(key, body);
            }
        }

        return httpRequest;
    }

    /**
     * Each payload becomes a part named by its own getName(), and the map keys are never read.
     * payloadMap must not be null. Every payload stream is closed once execute finishes, whether
     * or not it throws.
     */
    public static HttpResponse multipartPost(HttpClient client, String url, Map<String, String> params, Map<String, HttpPayload> payloadMap) throws Exception {

        // create httpPost
        HttpPost httpPost = new HttpPost(url);

        // create entity
        MultipartEntity entity = new MultipartEntity();
        for (HttpPayload payload : payloadMap.values())
        {
            entity.addPart(payload.getName(), new HttpPayloadContentBody(payload));
        }
        httpPost.setEntity(entity);

        if (params != null) {
            for (String key : params.keySet()) {
                StringBody body = new StringBody(params.get(key), ContentType.create("text/plain", "UTF-8"));
                entity.addPart(key, body);
            }
        }

        HttpResponse httpResponse = null;

        try
        {
            httpResponse = client.execute(httpPost);
        }
        finally
        {
            for (HttpPayload payload : payloadMap.values())
            {
                StreamUtil.safeClose(payload.getStream());
            }
        }

        return httpResponse;
    }

    /**
     * Builds a new client and posts form credentials to url + "/j_spring_security_check", then
     * returns that client so later calls run through it. String.valueOf turns a null name or
     * password into the text "null", and URL encoding turns "a b" into "a+b". The response status
     * is never inspected, so the client is returned whatever the server answered.
     */
    public static HttpClient login(String url, String username, String password) throws Exception {

        HttpClient httpClient = HttpUtil.buildClient();

        // encode the username and password
        String urlEncodedString = "j_username=" + URLEncoder.encode(String.valueOf(username), "utf-8")
                + "&j_password=" + URLEncoder.encode(String.valueOf(password), "utf-8");
        // These UTF-8 bytes also give the content length declared on the entity.
        byte[] bytes = urlEncodedString.getBytes("utf-8");

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        InputStreamEntity entity = new InputStreamEntity(in, bytes.length);
        entity.setContentType("application/x-www-form-urlencoded");

        HttpPost httpPost = new HttpPost(url + "/j_spring_security_check");
        httpPost.setEntity(entity);

        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpPost);
        } finally {
            // Consuming the entity releases the connection back to the client, so the returned
            // client can reuse it.
            if (httpResponse != null) {
                EntityUtils.consume(httpResponse.getEntity());
            }
            try {
                in.close();
            } catch (Exception e) { }
        }

        return httpClient;
    }

    /**
     * Sends a POST with no body. When the status is not OK, the whole error body is read into the
     * exception message; otherwise the full body is returned as bytes.
     */
    public static byte[] POST(HttpClient client, String url) throws Exception {

        HttpPost httpPost = new HttpPost(url);
        HttpResponse httpResponse = client.execute(httpPost);
        if (!HttpUtil.isOk(httpResponse))
        {
            String content = EntityUtils.toString(httpResponse.getEntity());
            throw new Exception("POST failed with: " + content);
        }

        return EntityUtils.toByteArray(httpResponse.getEntity());
    }

    /**
     * Closing the wrapping stream is left to the stream overload's finally block.
     */
    public static byte[] POST(HttpClient client, String url, byte[] bytes, String mimetype) throws Exception {

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);

        return POST(client, url, in, bytes.length, mimetype);
    }

    /**
     * The request stream is closed in finally before the response body is read. That is fine
     * because the response entity has its own stream. If execute throws, the exception propagates
     * and the last line is never reached.
     */
    public static byte[] POST(HttpClient client, String url, InputStream in, long length, String mimetype) throws Exception {

        InputStreamEntity entity = new InputStreamEntity(in, length);
        entity.setContentType(mimetype);

        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(entity);

        HttpResponse httpResponse = null;
        try
        {
            httpResponse = client.execute(httpPost);
            if (!HttpUtil.isOk(httpResponse))
            {
                String content = EntityUtils.toString(httpResponse.getEntity());
                throw new Exception("POST failed with: " + content);
            }
        }
        finally
        {
            try { in.close(); } catch (Exception e) { }
        }


        return EntityUtils.toByteArray(httpResponse.getEntity());
    }

    /**
     * A 404 is treated as "not found": its entity is consumed to free the connection and null is
     * returned. Any other status for which isOk is false throws with the body text.
     */
    public static byte[] GET(HttpClient client, String url) throws Exception {
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = client.execute(httpGet);
        if (!HttpUtil.isOk(httpResponse))
        {
            if (httpResponse.getStatusLine().getStatusCode() == 404)
            {
                // consume response!
                EntityUtils.consume(httpResponse.getEntity());

                // Return not found
                return null;
            }

            String content = EntityUtils.toString(httpResponse.getEntity());
            throw new Exception("GET failed with: " + content);
        }

        return EntityUtils.toByteArray(httpResponse.getEntity());
    }

    /**
     * Non-OK responses throw with the body text; otherwise the body is returned.
     */
    public static byte[] DELETE(HttpClient client, String url) throws Exception {
        HttpDelete httpDelete = new HttpDelete(url);
        HttpResponse httpResponse = client.execute(httpDelete);
        if (!HttpUtil.isOk(httpResponse))
        {
            String content = EntityUtils.toString(httpResponse.getEntity());
            throw new Exception("DELETE failed with: " + content);
        }

        return EntityUtils.toByteArray(httpResponse.getEntity());
    }

    /**
     * Sends a PUT with no entity, then checks the status the same way as the other upper-case
     * methods.
     */
    public static byte[] PUT(HttpClient client, String url) throws Exception {
        HttpPut httpPut = new HttpPut(url);
        HttpResponse httpResponse = client.execute(httpPut);
        if (!HttpUtil.isOk(httpResponse))
        {
            String content = EntityUtils.toString(httpResponse.getEntity());
            throw new Exception("GET failed with: " + content);
        }

        return EntityUtils.toByteArray(httpResponse.getEntity());
    }

    /**
     * The stream overload closes the wrapping stream.
     */
    public static byte[] PUT(HttpClient client, String url, byte[] bytes, String mimetype) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);

        return PUT(client, url, in, bytes.length, mimetype);
    }

    /**
     * Reads the body only after the status check passes and the request stream has been closed.
     */
    public static byte[] PUT(HttpClient client, String url, InputStream in, long length, String mimetype) throws Exception {
        InputStreamEntity entity = new InputStreamEntity(in, length);
        entity.setContentType(mimetype);

        HttpPut httpPut = new HttpPut(url);
        httpPut.setEntity(entity);

        HttpResponse httpResponse = null;
        try
        {
            httpResponse = client.execute(httpPut);
            if (!HttpUtil.isOk(httpResponse))
            {
                String content = EntityUtils.toString(httpResponse.getEntity());
                throw new Exception("PUT failed with: " + content);
            }
        }
        finally
        {
            try { in.close(); } catch (Exception e) { }
        }

        return EntityUtils.toByteArray(httpResponse.getEntity());
    }

    /**
     * Builds the same parts, in the same order, as buildMultipartPostPut, but takes an ObjectNode
     * and checks the status. The payload stream is closed in finally, so it is released even when
     * the status check throws.
     */
    public static byte[] MULTIPART_POST(HttpClient client, String url, Map<String, String> params, ObjectNode object, HttpPayload payload) throws Exception {

        // create httpPost
        HttpPost httpPost = new HttpPost(url);

        // create entity
        MultipartEntity entity = new MultipartEntity();
        if (payload != null) {
            entity.addPart("file", new HttpPayloadContentBody(payload));
        }
        if (object != null) {
            entity.addPart("object", new JSONObjectContentBody(object));
        }

        httpPost.setEntity(entity);

        if (params != null) {
            for (String key : params.keySet()) {
                StringBody body = new StringBody(params.get(key), ContentType.create("text/plain", "UTF-8"));
                entity.addPart(key, body);
            }
        }

        HttpResponse httpResponse = null;
        try
        {
            httpResponse = client.execute(httpPost);
            if (!HttpUtil.isOk(httpResponse))
            {
                String content = EntityUtils.toString(httpResponse.getEntity());
                throw new Exception("MULTIPART_POST failed with: " + content);
            }
        }
        finally
        {
            if (payload != null)
            {
                StreamUtil.safeClose(payload.getStream());
            }
        }

        return EntityUtils.toByteArray(httpResponse.getEntity());
    }

    /**
     * PUT version of MULTIPART_POST, with the same part order, status check and closing of the
     * payload stream.
     */
    public static byte[] MULTIPART_PUT(HttpClient client, String url, Map<String, String> params, ObjectNode object, HttpPayload payload) throws Exception {

        // create httpPut
        HttpPut httpPut = new HttpPut(url);

        // create entity
        MultipartEntity entity = new MultipartEntity();
        if (payload != null) {
            entity.addPart("file", new HttpPayloadContentBody(payload));
        }
        if (object != null) {
            entity.addPart("object", new JSONObjectContentBody(object));
        }

        httpPut.setEntity(entity);

        if (params != null) {
            for (String key : params.keySet()) {
                StringBody body = new StringBody(params.get(key), ContentType.create("text/plain", "UTF-8"));
                entity.addPart(key, body);
            }
        }

        HttpResponse httpResponse = null;
        try
        {
            httpResponse = client.execute(httpPut);
            if (!HttpUtil.isOk(httpResponse))
            {
                String content = EntityUtils.toString(httpResponse.getEntity());
                throw new Exception("MULTIPART_POST failed with: " + content);
            }
        }
        finally
        {
            if (payload != null)
            {
                StreamUtil.safeClose(payload.getStream());
            }
        }

        return EntityUtils.toByteArray(httpResponse.getEntity());
    }

}
