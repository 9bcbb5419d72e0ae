/*
 * Maps an integer delivery mode to a fixed id, display name and code prefix. All three public
 * getters go through one private lookup, so an unknown mode never throws and yields the values of
 * the first constant instead.
 */
package com.calvatro.oms.backend.order.omsenum;

/** delivery modes: key = delivery mode, id/name = delivery company, code = prefix of the generated express number */
public enum DeliveryEnum {
    WU_LIU(1, "1001", "物流配送", "WL"),
    ZI_TI(2, "1002", "门店自提", "ZT"),
    SONG_HUO(3, "1003", "送货上门", "SH");

    private final Integer key;
    private final String id;
    private final String name;
    private final String code;

    DeliveryEnum(Integer key, String id, String name, String code) {
        this.key = key;
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public Integer getKey() {
        return key;
    }

    /**
     * Scans values() in declaration order. A key that matches no constant, null included, falls
     * back to WU_LIU, so getCode(2) gives "ZT" while getCode(9) or getCode(null) gives "WL".
     */
    private static DeliveryEnum of(Integer key) {
        for (DeliveryEnum e : values()) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return WU_LIU;
    }

    public static String getId(Integer key) {
        return of(key).id;
    }

    public static String getName(Integer key) {
        return of(key).name;
    }

    public static String getCode(Integer key) {
        return of(key).code;
    }
}
