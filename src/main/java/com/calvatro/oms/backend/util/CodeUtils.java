/*
 * Every public generator calls the one private builder with its own prefix, so codes of different
 * kinds differ only in their leading letters.
 */
package com.calvatro.oms.backend.util;

import com.calvatro.architecture.oseq.client.SEQUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Business codes: a prefix, the date (yyMMdd) and the last 8 digits of a sequence id. */
public class CodeUtils {

    private static String code(String prefix) {
        // Keeps the low eight digits of the id: 1234567890123 gives 67890123.
        long seq = SEQUtil.getUUID() % 100000000L;
        // The date uses the default time zone; with prefix P and seq 42 the code is P, six date
        // digits, then 00000042, 15 characters in all.
        return prefix + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%08d", seq);
    }

    public static String generateOrderCode() {
        // No prefix here, so an order code is 14 digits.
        return code("");
    }

    public static String generatePackageCode() {
        return code("P");
    }

    public static String generateSoReturnCode() {
        return code("R");
    }

    public static String generateRefundmentCode() {
        return code("RF");
    }

    public static String generateFreightRuleCode() {
        return code("FR");
    }

    public static String generateOrderRuleCode() {
        return code("OR");
    }

    public static String generateOrderTypeRuleCode() {
        return code("OT");
    }

    public static String generateSoInvoiceConfigCode() {
        return code("IC");
    }
}
