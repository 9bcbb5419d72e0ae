/*
 * Pairs each return type code 1 to 4 with a two-letter label and a Chinese description.
 */
package com.calvatro.oms.backend.order.omsenum;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** order labels set by returns: code = ReturnConstant.RETURN_TYPE_* of the return */
public enum OrderLabelEnums {
    RETURN_RO(1, "RO", "仅退款(未发货)"),
    RETURN_RR(2, "RR", "退货退款"),
    RETURN_RE(3, "RE", "换货"),
    RETURN_RD(4, "RD", "仅退款(已发货)");

    private final Integer code;
    private final String label;
    private final String desc;

    OrderLabelEnums(Integer code, String label, String desc) {
        this.code = code;
        this.label = label;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Builds a new list on each call in declaration order, giving [RO, RR, RE, RD]. Any constant
     * added to the enum shows up here without further change.
     */
    public static List<String> getAllLabel() {
        return Arrays.stream(values()).map(OrderLabelEnums::getLabel).collect(Collectors.toList());
    }
}
