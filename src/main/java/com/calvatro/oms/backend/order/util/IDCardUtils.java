package com.calvatro.oms.backend.order.util;

import java.math.BigDecimal;

public class IDCardUtils {

    /** An 18-character identity card number with a valid check digit, or an old 15-digit one. */
    public static boolean isIDCard(String idCard) {
        // 15-digit numbers are only checked for being digits, since they carry no check digit.
        return idCard != null && (CardNoUtils.checkIdentityCode(idCard) || idCard.matches("\\d{15}"));
    }

    /** A body temperature in degrees Celsius between 35 and 42, at most one decimal. */
    public static boolean isTemperature(String temperature) {
        // Exactly two integer digits are required, so "9.5" and "100" fail before the range check.
        // "42.0" passes, "42.1" does not.
        if (temperature == null || !temperature.trim().matches("\\d{2}(\\.\\d)?")) {
            return false;
        }
        BigDecimal t = new BigDecimal(temperature.trim());
        return t.compareTo(new BigDecimal("35")) >= 0 && t.compareTo(new BigDecimal("42")) <= 0;
    }
}
