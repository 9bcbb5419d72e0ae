// Stand-in for the message centre's request signer: MD5 (lower hex) of appId + secret + timestamp.
package com.calvatro.third.sms.service.utils;

import org.apache.commons.codec.digest.DigestUtils;

public final class Md5Utils {

    private Md5Utils() {
    }

    public static String encrypt(Long appId, String secret, long timestamp) {
        return DigestUtils.md5Hex(appId + secret + timestamp);
    }
}
