/*
 * Sends one URL-encoded form POST and returns the response body read as UTF-8 text. Each call
 * creates and closes its own default client, so no connections are reused between calls, and I/O
 * failures propagate as IOException.
 */
package com.calvatro.oms.backend.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    /** POSTs a form (UTF-8) with optional headers; returns the response body. */
    public static String postForm(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        List<NameValuePair> pairs = new ArrayList<>();
        if (params != null) {
            // Null params send an empty form body.
            params.forEach((k, v) -> pairs.add(new BasicNameValuePair(k, v)));
        }
        HttpPost post = new HttpPost(url);
        if (headers != null) {
            // setHeader replaces any earlier value under the same name.
            headers.forEach(post::setHeader);
        }
        post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            // The status code is not checked: an error response's body is returned like any other,
            // and a response with no entity gives null.
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }
}
