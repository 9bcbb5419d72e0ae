/*
 * Test helper that calls the running application's HTTP endpoints and unpacks the JSON replies as
 * maps. The post and get methods send JSON with the fixed user headers built by headers(). The add
 * method also checks the reply's code and returns its data as the new id. The static data and rows
 * methods take the payload out of a reply. The unique method builds keys that vary from run to
 * run, so filters find only the rows the current test made.
 */
package com.calvatro.oms.backend.orderconfig;

import java.util.Map;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** Calls the program's endpoints as a signed-in user of company 2915 (the seed rows' company) with channel 110001. */
final class Api {

    /**
     * Uses the random-port base URL, so the paths passed in are relative.
     */
    private final TestRestTemplate rest;

    Api(TestRestTemplate rest) {
        this.rest = rest;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> post(String path, String json) {
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(json, headers()), Map.class).getBody();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> get(String path) {
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers()), Map.class).getBody();
    }

    /** Posts a spreadsheet as the form field fileData, as an import screen does. */
    @SuppressWarnings("unchecked")
    Map<String, Object> upload(String path, byte[] sheet) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no filename by default, and without one the multipart part would
        // not be sent as a file; the name given here only needs to look like a spreadsheet.
        form.add("fileData", new ByteArrayResource(sheet) {
            @Override
            public String getFilename() {
                return "sheet.xlsx";
            }
        });
        // Unlike post and get, this sends the form without the headers from headers(); the
        // template picks the multipart content type from the map.
        return rest.postForObject(path, form, Map.class);
    }

    /** The id an add returned. */
    long add(String path, String json) {
        Map<String, Object> r = post(path, json);
        // A reply counts as a success only when code is the string "0"; otherwise the error
        // carries the path and the whole reply so a failed setup shows the server's message.
        if (!"0".equals(r.get("code"))) {
            throw new AssertionError(path + " -> " + r);
        }
        // JSON numbers may come back as Integer or Long depending on size, so the value is read
        // through Number.
        return ((Number) r.get("data")).longValue();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(Map<String, Object> result) {
        return (Map<String, Object>) result.get("data");
    }

    @SuppressWarnings("unchecked")
    static java.util.List<Map<String, Object>> rows(Map<String, Object> result) {
        Object d = result.get("data");
        // Paged replies wrap the list in data.listObj, while plain list replies put it in data
        // itself; both shapes end up as the same list type.
        return (java.util.List<Map<String, Object>>) (d instanceof Map ? ((Map<String, Object>) d).get("listObj") : d);
    }

    static String unique(String prefix) {
        // The nano clock in upper-case base 36 keeps keys short, for example 1295 becomes "ZZ", so
        // "ORT" gives "ORTZZ".
        return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
    }

    private static HttpHeaders headers() {
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.APPLICATION_JSON);
        h.set("ut", "g6test");
        h.set("X-User-Id", "1");
        h.set("X-Company-Id", "2915");
        h.set("X-Channel-Codes", "110001");
        return h;
    }
}
