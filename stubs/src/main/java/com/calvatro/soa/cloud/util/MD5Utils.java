// Stand-in for the SOA framework's MD5 helper (lower-case hex of the UTF-8 bytes).
package com.calvatro.soa.cloud.util;

import org.apache.commons.codec.digest.DigestUtils;

public final class MD5Utils {

    private MD5Utils() {
    }

    public static String md5Hex(String text) {
        return DigestUtils.md5Hex(text);
    }
}
