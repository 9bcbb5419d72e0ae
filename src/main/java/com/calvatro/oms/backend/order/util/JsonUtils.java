/*
 * Shares one Jackson ObjectMapper, configured to ignore unknown JSON properties, through a
 * singleton.
 */
package com.calvatro.oms.backend.order.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/** Jackson reading that ignores unknown properties. */
public class JsonUtils {

    private static final JsonUtils INSTANCE = new JsonUtils();

    /**
     * Configured once, at construction, before any read uses it.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> T readValue(String json, Class<T> type) throws IOException {
        // Malformed JSON or a type mismatch throws a Jackson exception, which is an IOException.
        return mapper.readValue(json, type);
    }
}
