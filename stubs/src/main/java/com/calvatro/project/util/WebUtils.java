// Stand-in for the framework's web helpers.
package com.calvatro.project.util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class WebUtils {

    private WebUtils() {
    }

    /** The request parameters, one value each (the single value, else the array), less the excluded names. */
    public static Map<String, Object> getParameterMap(HttpServletRequest request, String... excludes) {
        List<String> skip = Arrays.asList(excludes);
        Map<String, Object> map = new LinkedHashMap<>();
        request.getParameterMap().forEach((k, v) -> {
            if (!skip.contains(k)) {
                map.put(k, v != null && v.length == 1 ? v[0] : v);
            }
        });
        return map;
    }
}
