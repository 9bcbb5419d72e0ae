// Stand-in for the MyBatis type-handler library's field encryption helper (served as com.github.drtrang:typehandlers-encrypt 1.1.1, whose decrypt throws on values never encrypted): AES, marked by a prefix.
package com.github.trang.typehandlers.util;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import java.nio.charset.StandardCharsets;

public class EncryptUtil {

    private static final String PREFIX = "ENC:";
    private static final AES AES = SecureUtil.aes(SecureUtil.sha256(
            System.getProperty("encrypt.key", "oms-field-key")).substring(0, 32).getBytes(StandardCharsets.UTF_8));

    public static String encrypt(String plain) {
        if (plain == null || isEncrypted(plain)) {
            return plain;
        }
        return PREFIX + AES.encryptBase64(plain);
    }

    /** Values that were never encrypted are returned as they are. */
    public static String decrypt(String value) {
        return isEncrypted(value) ? AES.decryptStr(value.substring(PREFIX.length())) : value;
    }

    public static boolean isEncrypted(String value) {
        return value != null && value.startsWith(PREFIX);
    }
}
