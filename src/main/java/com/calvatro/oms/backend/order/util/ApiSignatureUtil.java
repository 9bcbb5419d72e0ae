package com.calvatro.oms.backend.order.util;

import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Signed download URLs of stored files: {@code url?timestamp=..&sign=md5(path + timestamp + secret)}, secret =
 * setting oms.file.sign-secret; relative paths get the prefix oms.file.url-prefix.
 */
public class ApiSignatureUtil {

    public static String getFileUrls(String url) {
        if (StringUtils.isBlank(url)) {
            return url;
        }
        // Anything starting with "http" counts as absolute and gets no prefix.
        String full = url.startsWith("http") ? url : OccPropertiesLoaderUtils.getSetting("oms.file.url-prefix", "") + url;
        long timestamp = System.currentTimeMillis();
        // The signature covers url as passed, before the prefix is added, so verification must use
        // the unprefixed path.
        String sign = DigestUtils.md5Hex(url + timestamp + OccPropertiesLoaderUtils.getSetting("oms.file.sign-secret", ""));
        // Appends with "&" when the URL already has a query.
        return full + (full.contains("?") ? "&" : "?") + "timestamp=" + timestamp + "&sign=" + sign;
    }
}
