package com.calvatro.oms.backend.order.soa.cfzx.jhjk;

import cn.hutool.crypto.digest.DigestUtil;

/**
 * Checksum of the prescription platform's request headers: SHA-1 over the secret, the nonce, the
 * random string and the timestamp, in that order.
 */
public class CheckThirdPlatmBuilder {

    /**
     * The concatenation order and the absence of separators must stay exactly as they are; any
     * change alters the digest.
     */
    public static String getCheckSum(String appSecret, String nonce, String random, String timestamp) {
        return DigestUtil.sha1Hex(appSecret + nonce + random + timestamp);
    }
}
