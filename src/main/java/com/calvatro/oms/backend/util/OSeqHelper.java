/*
 * Hands out Long ids taken from the sequence service client.
 */
package com.calvatro.oms.backend.util;

import com.calvatro.architecture.oseq.client.SEQUtil;

public class OSeqHelper {

    public static Long nextUuid() {
        return SEQUtil.getUUID();
    }
}
