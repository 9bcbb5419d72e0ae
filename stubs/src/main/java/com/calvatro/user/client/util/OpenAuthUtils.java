// Stand-in for the user centre's open-API signing: MD5 (upper hex) of secret + sorted k+v params + body + secret.
package com.calvatro.user.client.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.util.DigestUtils;

public final class OpenAuthUtils {

    private OpenAuthUtils() {
    }

    /** Parameters with a null value and "sign" itself are left out; a receiver verifies with the same call. */
    public static String generateSign(Map<String, ?> params, String body, String secret) {
        StringBuilder sb = new StringBuilder(secret == null ? "" : secret);
        new TreeMap<>(params).forEach((k, v) -> {
            if (v != null && !"sign".equals(k)) {
                sb.append(k).append(v);
            }
        });
        if (body != null) {
            sb.append(body);
        }
        sb.append(secret == null ? "" : secret);
        return DigestUtils.md5DigestAsHex(sb.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
