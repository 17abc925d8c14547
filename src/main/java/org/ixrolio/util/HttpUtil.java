package org.ixrolio.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public class HttpUtil
{
    /**
     * The client keeps the cookies the server sets, so a session from login carries over.
     */
    public static HttpClient buildClient()
    {
        return HttpClients.createDefault();
    }

    /**
     * Whether the status is 2xx.
     */
    public static boolean isOk(HttpResponse response)
    {
        return response.getStatusLine().getStatusCode() / 100 == 2;
    }
}
