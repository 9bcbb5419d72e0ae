/*
 * Sends POST requests with Apache HttpClient: either a JSON string body with optional headers, or
 * URL-encoded form parameters. Both paths build an HttpPost and hand it to execute. execute opens
 * a new default client for each call, reads the response body as UTF-8 text, then closes the
 * response and the client. The HTTP status is not examined, so an error response's body is
 * returned like any other. IO failures propagate as IOException.
 */
package com.calvatro.oms.backend.order.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    /** POSTs a JSON body with the given headers; returns the response body. */
    public static String post(String url, String body, Map<String, String> headers) throws IOException {
        HttpPost post = new HttpPost(url);
        if (headers != null) {
            // setHeader replaces any earlier value, so each header name is sent once.
            headers.forEach(post::setHeader);
        }
        // StringEntity rejects a null body, so callers must pass a string.
        post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        return execute(post);
    }

    /** POSTs the parameters as a form; returns the response body. */
    public static String sendSimplePostRequest(String url, Map<String, Object> params) throws IOException {
        List<NameValuePair> pairs = new ArrayList<>();
        if (params != null) {
            // A null value becomes a parameter without a value; the map's iteration order sets the
            // parameter order.
            params.forEach((k, v) -> pairs.add(new BasicNameValuePair(k, v == null ? null : String.valueOf(v))));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        return execute(post);
    }

    private static String execute(HttpPost post) throws IOException {
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            // A response without an entity yields null rather than an empty string.
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }
}
