package com.calvatro.oms.backend.util;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

    /** Upper-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        // A null text throws NullPointerException; the result is always 32 hex characters.
        return DigestUtils.md5Hex(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toUpperCase();
    }
}
