/*
 * Product medical types with codes 0 to 4 and display names.
 */
package com.calvatro.oms.backend.order.enums;

/** medical product type of a product */
public enum GoodsProductTypeEnum {
    NORMAL(0, "普通商品"),
    OTC(1, "非处方药"),
    RX(2, "处方药"),
    MEDICAL_DEVICE(3, "医疗器械"),
    HEALTH_FOOD(4, "保健食品");

    private final Integer code;
    private final String name;

    GoodsProductTypeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Loops over every constant; getByCode(2) gives RX, and an unknown or null code gives null. RX
     * is 2 here but 3 in MedicalTypeEnum, so the two code sets are not interchangeable.
     */
    public static GoodsProductTypeEnum getByCode(Integer code) {
        for (GoodsProductTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
