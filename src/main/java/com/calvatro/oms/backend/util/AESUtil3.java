package com.calvatro.oms.backend.util;

import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/** AES/ECB/PKCS5 with the key of setting oms.aes.key (16 bytes); text is Base64. */
public class AESUtil3 {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    /** Decrypts; text that is not an encrypted value is returned unchanged. */
    public static String decrypt(String text) {
        // Null and blank text are returned as given.
        if (StringUtils.isBlank(text)) {
            return text;
        }
        // Any failure, such as text that is not Base64 or a key of the wrong length, returns the
        // input, so plain values pass through.
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    private static SecretKeySpec key() {
        // The setting is read on every call, so a changed key applies to the next decrypt.
        String key = OccPropertiesLoaderUtils.getSetting("oms.aes.key", "0123456789abcdef");
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
