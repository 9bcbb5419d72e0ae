/*
 * Builds delivery numbers as EXP followed by the full, unpadded sequence id.
 */
package com.calvatro.oms.backend.util;

import com.calvatro.architecture.oseq.client.SEQUtil;

/** Numbers of delivery records. */
public class ExpNoUtils {

    public static String generateExpNo() {
        return "EXP" + SEQUtil.getUUID();
    }
}
