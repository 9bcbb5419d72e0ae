/*
 * Rider delivery companies, each carrying five identifiers: its own code, a display name, a
 * channel code, a POP code and an integer platform type. Two lookups translate an incoming code
 * from either the package side or the POP side back into the same constant.
 */
package com.calvatro.oms.backend.order.enums;

/** O2O (rider) delivery companies; code = so_package.delivery_company_id */
public enum O2OLogisticsCompanyEnum {
    MTPS("MTPS", "美团配送", "meituan", "mtps", 1),
    DDPS("DDPS", "达达配送", "dada", "ddps", 2);

    private final String code;
    private final String name;
    /**
     * Lowercase channel identifier, distinct from both code and popCode.
     */
    private final String channelCode;
    private final String popCode;
    /**
     * Integer platform type, 1 for MTPS and 2 for DDPS.
     */
    private final Integer mdtLogisticsPlatype;

    O2OLogisticsCompanyEnum(String code, String name, String channelCode, String popCode, Integer mdtLogisticsPlatype) {
        this.code = code;
        this.name = name;
        this.channelCode = channelCode;
        this.popCode = popCode;
        this.mdtLogisticsPlatype = mdtLogisticsPlatype;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getPopCode() {
        return popCode;
    }

    public Integer getMdtLogisticsPlatype() {
        return mdtLogisticsPlatype;
    }

    /**
     * Case-sensitive: "MTPS" matches, but "mtps" does not, because that is a popCode; null gives
     * null.
     */
    public static O2OLogisticsCompanyEnum getByCode(String code) {
        for (O2OLogisticsCompanyEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Matches the lowercase POP codes, so "ddps" gives DDPS, while "DDPS" or null gives null.
     */
    public static O2OLogisticsCompanyEnum getByPopCode(String popCode) {
        for (O2OLogisticsCompanyEnum e : values()) {
            if (e.popCode.equals(popCode)) {
                return e;
            }
        }
        return null;
    }
}
