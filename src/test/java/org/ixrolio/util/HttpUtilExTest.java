/*
 * Starts a local HttpServer on a free port and calls HttpUtilEx against it. Raw and JSON posts are
 * echoed back, a 404 GET yields null, and a 500 GET throws with the response body in its message.
 * A multipart post carries a form field, a JSON part and a file part, and a login cookie is sent
 * on a later request. The server is stopped in finally even when an assertion fails.
 */
package org.ixrolio.util;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;
import org.ixrolio.http.HttpPayload;

public class HttpUtilExTest extends TestCase
{
    /**
     * Echoes the request body; "/missing" is a 404, "/fail" a 500, the login sets a cookie for the
     * right form and "/cookie" returns the cookie it gets.
     */
    private static HttpServer startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, which the test reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The request body is read in full on every path before the reply is sent.
            byte[] body = exchange.getRequestBody().readAllBytes();
            int status = path.equals("/missing") ? 404 : path.equals("/fail") ? 500 : 200;
            if (path.equals("/fail"))
            {
                body = "boom".getBytes();
            }
            if (path.equals("/j_spring_security_check") && new String(body).equals("j_username=u&j_password=p"))
            {
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=abc; Path=/");
            }
            if (path.equals("/cookie"))
            {
                // String.valueOf turns a missing Cookie header into the text "null".
                body = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).getBytes();
            }
            // A length of -1 tells HttpServer that no body follows; otherwise the exact byte count
            // is sent.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public void test() throws Exception
    {
        HttpServer server = startServer();
        String url = "http://localhost:" + server.getAddress().getPort();
        try
        {
            HttpClient client = HttpUtil.buildClient();
            assertEquals("hello", new String(HttpUtilEx.POST(client, url + "/echo", "hello".getBytes(), "text/plain")));
            // The euro sign checks that the JSON body is sent and decoded as UTF-8; the compact
            // form has no spaces.
            assertEquals("{\"price\":\"3,50 €\"}", EntityUtils.toString(HttpUtilEx.post(client, url + "/echo", JsonUtil.createObject().put("price", "3,50 €")).getEntity(), "UTF-8"));
            assertNull(HttpUtilEx.GET(client, url + "/missing"));
            // The 500 response's body, "boom", must appear in the exception message.
            try { HttpUtilEx.GET(client, url + "/fail"); fail(); } catch (Exception expected) { assertTrue(expected.getMessage().contains("boom")); }

            HttpPayload payload = new HttpPayload();
            payload.setFilename("a.txt");
            payload.setContentType("text/plain");
            payload.setLength(4);
            payload.setStream(new ByteArrayInputStream("data".getBytes()));
            String sent = EntityUtils.toString(HttpUtilEx.multipartPost(client, url + "/echo", Map.of("city", "Zürich"), JsonUtil.createObject().put("k", "v"), payload).getEntity(), "UTF-8");
            assertTrue(sent.contains("Zürich"));
            // The file part appears under the field name "file" with the payload's file name.
            assertTrue(sent.contains("name=\"file\"; filename=\"a.txt\""));
            assertTrue(sent.contains("data"));
            assertTrue(sent.contains("name=\"object\""));
            assertTrue(sent.contains("{\"k\":\"v\"}"));

            // The server sets the cookie only for the form u/p posted to /j_spring_security_check,
            // so this passes only if login sent that form there and the returned client kept the
            // cookie.
            HttpClient session = HttpUtilEx.login(url, "u", "p");
            assertEquals("SESSION=abc", new String(HttpUtilEx.GET(session, url + "/cookie")));
        }
        finally
        {
            server.stop(0);
        }
    }
}
