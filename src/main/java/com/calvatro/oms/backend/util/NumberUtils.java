package com.calvatro.oms.backend.util;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * Accepts any Java number literal, such as "0x1A", "1e5" or "-2.5"; null and blank give false.
     */
    public static boolean isNumber(String text) {
        return org.apache.commons.lang3.math.NumberUtils.isCreatable(text);
    }

    /** a + b, a null counting as zero. */
    public static BigDecimal safeAdd(BigDecimal a, BigDecimal b) {
        return (a == null ? BigDecimal.ZERO : a).add(b == null ? BigDecimal.ZERO : b);
    }

    /** a - b, a null counting as zero. */
    public static BigDecimal safeSubtract(BigDecimal a, BigDecimal b) {
        return (a == null ? BigDecimal.ZERO : a).subtract(b == null ? BigDecimal.ZERO : b);
    }
}
