package com.calvatro.oms.backend.order.enums;

/** Delivery status reported by a third platform (popStatus) and the package status it maps to. */
public enum PopPackageStatusEnum {
    /**
     * popStatus runs 1 to 5. Code 3030 (shipped in PackageStatusEnum) has no pop status, so it
     * never comes from here.
     */
    WAIT_DELIVER(3000, 1, "待配送"),
    ACCEPTED(3010, 2, "骑手{0}({1})已接单"),
    PICKED(3020, 3, "骑手{0}({1})已取货"),
    DELIVERED(3040, 4, "骑手{0}({1})已送达"),
    CANCEL(9000, 5, "配送已取消，原因：{2}");

    private final Integer code;
    private final Integer popStatus;
    private final String waybillContent;

    PopPackageStatusEnum(Integer code, Integer popStatus, String waybillContent) {
        this.code = code;
        this.popStatus = popStatus;
        this.waybillContent = waybillContent;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getPopStatus() {
        return popStatus;
    }

    /** The waybill text with the courier's name, phone and the cancel reason filled in. */
    public String getWaybillContent(String courierName, String courierPhone, String cancelReason) {
        // Null arguments print as "null", e.g. CANCEL with no reason.
        return java.text.MessageFormat.format(waybillContent, courierName, courierPhone, cancelReason);
    }

    /**
     * Returns null for unknown or null popStatus values, so callers must check.
     */
    public static PopPackageStatusEnum getByPopStatus(Integer popStatus) {
        for (PopPackageStatusEnum e : values()) {
            if (e.popStatus.equals(popStatus)) {
                return e;
            }
        }
        return null;
    }
}
