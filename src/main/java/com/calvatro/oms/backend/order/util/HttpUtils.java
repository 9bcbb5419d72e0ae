/*
 * Sends a POST or PUT with a string body, described by a RequestContext that holds the URL,
 * headers and body. Both public methods build their request and pass it to send. send copies the
 * headers, attaches the body with the caller's content type, and creates a fresh client for each
 * call. It returns the response body as UTF-8 text and closes the client and response. IO failures
 * surface as UncheckedIOException whose message is the URL; the HTTP status is not examined.
 */
package com.calvatro.oms.backend.order.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    /**
     * Mutable holder filled by the caller; url must be set, since the request object is built from
     * it before anything else.
     */
    public static class RequestContext {
        private String url;
        private Map<String, String> headers;
        private String body;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    /** POSTs the context's body; returns the response body. */
    public static String sendBodyRequest(RequestContext ctx, ContentType contentType) {
        return send(new HttpPost(ctx.getUrl()), ctx, contentType);
    }

    /** PUTs the context's body; returns the response body. */
    public static String sendPutRequest(RequestContext ctx, ContentType contentType) {
        return send(new HttpPut(ctx.getUrl()), ctx, contentType);
    }

    private static String send(HttpEntityEnclosingRequestBase request, RequestContext ctx, ContentType contentType) {
        if (ctx.getHeaders() != null) {
            ctx.getHeaders().forEach(request::setHeader);
        }
        // Without a body the request is sent with no entity at all.
        if (ctx.getBody() != null) {
            request.setEntity(new StringEntity(ctx.getBody(), contentType));
        }
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request)) {
            // Null when the response carries no entity.
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapping keeps callers free of checked exceptions, and the URL in the message
            // identifies the failing call.
            throw new UncheckedIOException(ctx.getUrl(), e);
        }
    }
}
