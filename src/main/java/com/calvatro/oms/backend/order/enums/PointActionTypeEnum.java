/*
 * Points rule types: 1 points can be used, 2 points exchange.
 */
package com.calvatro.oms.backend.order.enums;

public enum PointActionTypeEnum {
    POINTS_RULE_NEW_RULE_TYPE_POINTS_CAN_USE(1),
    POINTS_RULE_NEW_RULE_TYPE_POINTS_EXCHANGE(2);

    private final Integer type;

    PointActionTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
