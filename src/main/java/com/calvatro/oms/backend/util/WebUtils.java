package com.calvatro.oms.backend.util;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.multipart.MultipartHttpServletRequest;

public class WebUtils {

    /** Request parameters: one value as itself, several as an array. */
    public static Map<String, Object> getParameterMap(MultipartHttpServletRequest request) {
        Map<String, Object> map = new HashMap<>();
        // A parameter sent once comes back as a String and one sent several times as a String[],
        // so callers must handle both types.
        request.getParameterMap().forEach((k, v) -> map.put(k, v.length == 1 ? v[0] : v));
        return map;
    }
}
