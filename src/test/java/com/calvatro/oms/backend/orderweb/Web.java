/*
 * Test helper over TestRestTemplate. Every request carries a JSON content type plus any header
 * pairs given, and the reply body is read as a Map, or as raw bytes for downloads. The static
 * helpers unpack the reply envelope, which carries code, message and data, with paged lists under
 * data.listObj.
 */
package com.calvatro.oms.backend.orderweb;

import java.util.List;
import java.util.Map;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** Calls the program's endpoints with JSON bodies and optional session headers ("name", "value", ...). */
final class Web {

    private final TestRestTemplate rest;

    Web(TestRestTemplate rest) {
        this.rest = rest;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> post(String path, String json, String... headers) {
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(json, headers(headers)), Map.class).getBody();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> get(String path, String... headers) {
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers(headers)), Map.class).getBody();
    }

    /**
     * Sends no extra headers, only the JSON content type, and returns the reply body as raw bytes.
     */
    byte[] download(String path, String json) {
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(json, headers()), byte[].class).getBody();
    }

    /** The id an add returned. */
    long add(String path, String json) {
        Map<String, Object> r = post(path, json);
        // The code is compared as the string "0"; any other reply, or a missing code, fails the
        // test with the path and the whole reply.
        if (!"0".equals(r.get("code"))) {
            throw new AssertionError(path + " -> " + r);
        }
        // Data must be a number here, or the cast throws.
        return ((Number) r.get("data")).longValue();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(Map<String, Object> result) {
        return (Map<String, Object>) result.get("data");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Map<String, Object> result) {
        Object d = result.get("data");
        // Lists come either as data itself or, for paged replies, under data.listObj; e.g.
        // {"data":{"listObj":[...]}} and {"data":[...]} both give the list.
        return (List<Map<String, Object>>) (d instanceof Map ? ((Map<String, Object>) d).get("listObj") : d);
    }

    static String unique(String prefix) {
        // Appends nanoTime in upper-case base 36, e.g. 1295 becomes "ZZ"; two calls get different
        // suffixes whenever the clock has moved between them.
        return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
    }

    static HttpHeaders headers(String... nameValues) {
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.APPLICATION_JSON);
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last name; set replaces an earlier value of the same name.
        for (int i = 0; i < nameValues.length; i += 2) {
            h.set(nameValues[i], nameValues[i + 1]);
        }
        return h;
    }
}
