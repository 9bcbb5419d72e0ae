/*
 * Package delivery states, each with a package code, a name, a rider-order status code and two
 * tracking texts. getRemark fills the O2O text, while getRemarkB2C returns the express text
 * unformatted. Two lookups resolve a constant from either the package code or the rider-order
 * code.
 */
package com.calvatro.oms.backend.order.enums;

/** so_package.package_status; meituanCode is the status of a Meituan delivery order; remark the O2O and remarkB2C the express tracking text. */
public enum PackageStatusEnum {
    WAIT_DELIVER(3000, "待发货", 0, "商家正在打包", "您的订单已进入仓库，准备出库"),
    ACCEPTED(3010, "骑手已接单", 20, "骑手{0}({1})已接单", "骑手已接单"),
    PICKED(3020, "已取货", 30, "骑手{0}({1})已取货", "包裹已出库"),
    HAS_SEND_TO(3030, "已发货", 40, "骑手{0}({1})配送中", "包裹运输中"),
    DELIVERED(3040, "已送达", 50, "骑手{0}({1})已送达", "包裹已签收"),
    CANCEL(9000, "已取消", 99, "配送已取消，原因：{2}", "包裹已取消");

    private final Integer code;
    private final String name;
    /**
     * Rider-order status values are 0, 20, 30, 40, 50 and 99, unrelated in scale to the 3000-range
     * package codes.
     */
    private final Integer meituanCode;
    private final String remark;
    private final String remarkB2C;

    PackageStatusEnum(Integer code, String name, Integer meituanCode, String remark, String remarkB2C) {
        this.code = code;
        this.name = name;
        this.meituanCode = meituanCode;
        this.remark = remark;
        this.remarkB2C = remarkB2C;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Integer getMeituanCode() {
        return meituanCode;
    }

    /** The O2O delivery text with the courier's name, phone and the cancel reason filled in. */
    public String getRemark(String courierName, String courierPhone, String cancelReason) {
        // MessageFormat puts courierName at {0}, courierPhone at {1} and cancelReason at {2}.
        // Arguments a template lacks are ignored, so CANCEL uses only the reason and WAIT_DELIVER
        // none. ACCEPTED with ("A", "123", null) gives "骑手A(123)已接单", and a null argument that is
        // used prints as "null".
        return java.text.MessageFormat.format(remark, courierName, courierPhone, cancelReason);
    }

    public String getRemarkB2C() {
        return remarkB2C;
    }

    /**
     * getByCode(3040) gives DELIVERED; an unknown or null code gives null.
     */
    public static PackageStatusEnum getByCode(Integer code) {
        for (PackageStatusEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Maps a rider-order status to the package state, e.g. 30 gives PICKED (package code 3020); an
     * unknown or null value gives null.
     */
    public static PackageStatusEnum getByMeituanCode(Integer meituanCode) {
        for (PackageStatusEnum e : values()) {
            if (e.meituanCode.equals(meituanCode)) {
                return e;
            }
        }
        return null;
    }
}
