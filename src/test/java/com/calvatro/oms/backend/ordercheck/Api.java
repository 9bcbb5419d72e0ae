/*
 * Test helper that calls the running application over TestRestTemplate as a fixed JSON caller
 * (user 7, checker, company 1) and unpacks the result map into its code and data. Static helpers
 * make unique codes and ids and poll for effects that happen after a commit.
 */
package com.calvatro.oms.backend.ordercheck;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** Calls the program's endpoints as user 7 ("checker") of company 1. */
final class Api {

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

    byte[] download(String path, String json) {
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(json, headers()), byte[].class).getBody();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(Map<String, Object> result) {
        return (Map<String, Object>) result.get("data");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Map<String, Object> result) {
        // Accepts both shapes of data: a page map whose rows sit under listObj, or a plain list.
        Object d = result.get("data");
        return (List<Map<String, Object>>) (d instanceof Map ? ((Map<String, Object>) d).get("listObj") : d);
    }

    static String unique(String prefix) {
        // Base 36 of nanoTime, upper-cased: a nanoTime of 1000000 gives LFLS, so unique("EXO")
        // would then be EXOLFLS.
        return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
    }

    static long id() {
        // A random 13-digit id between 1e12 and 9e12, with no check against existing rows.
        return ThreadLocalRandom.current().nextLong(1_000_000_000_000L, 9_000_000_000_000L);
    }

    /** Waits up to 15 s for an asynchronous effect (flow engine runs after commit). */
    static boolean eventually(BooleanSupplier check) throws InterruptedException {
        // Sixty tries 250 ms apart; it returns false instead of throwing, so the caller must
        // assert on the result.
        for (int i = 0; i < 60; i++) {
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(250);
        }
        return false;
    }

    private static HttpHeaders headers() {
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.APPLICATION_JSON);
        h.set("ut", "g5test");
        h.set("X-User-Id", "7");
        h.set("X-User-Name", "checker");
        h.set("X-Company-Id", "1");
        return h;
    }
}
