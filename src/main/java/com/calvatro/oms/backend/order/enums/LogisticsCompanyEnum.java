/*
 * Holds a single express company constant whose text is its company code.
 */
package com.calvatro.oms.backend.order.enums;

/** express company codes (deliveryCompanyId) */
public enum LogisticsCompanyEnum {
    SHUNFENG("SF");

    private final String text;

    LogisticsCompanyEnum(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
