/*
 * Status codes 1 to 4 and type codes 1 and 2 of a prescription check, plus a map from each status
 * code to its Chinese label.
 */
package com.calvatro.oms.backend.order.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Prescription (ordonnance) check of pharmacist / customer service. */
public class OrdonnaceConstant {
    public static final Integer CHECK_STATUS_1 = 1;
    public static final Integer CHECK_STATUS_2 = 2;
    /** rejected: the order is cancelled */
    public static final Integer CHECK_STATUS_3 = 3;
    public static final Integer CHECK_STATUS_4 = 4;
    public static final Map<Integer, String> CHECK_STATUS_MAP;
    public static final Integer CHECK_TYPE_1 = 1;
    public static final Integer CHECK_TYPE_2 = 2;

    static {
        Map<Integer, String> m = new HashMap<>();
        m.put(CHECK_STATUS_1, "待审核");
        m.put(CHECK_STATUS_2, "审核通过");
        m.put(CHECK_STATUS_3, "审核不通过");
        m.put(CHECK_STATUS_4, "签名中");
        // Wrapped read-only once filled, so any put throws UnsupportedOperationException; a status
        // outside 1 to 4 gets null from get.
        CHECK_STATUS_MAP = Collections.unmodifiableMap(m);
    }
}
