/*
 * Each constant joins a flow_type code with a short type label and a fuller log text, and each
 * constant name ends with its code. Only FLOW_TYPE_109 holds a {} placeholder, so only its
 * flowDesc needs a reason filled in before use; the others are used as written.
 */
package com.calvatro.oms.backend.common.enums;

/** order_flow_log.flow_type; flowDesc may hold {} for a detail */
public enum OrderFlowLogTypeEnum {
    FLOW_TYPE_100(100, "下单", "订单创建成功"),
    FLOW_TYPE_101(101, "支付", "订单支付成功"),
    FLOW_TYPE_102(102, "审核", "订单审核通过"),
    FLOW_TYPE_105(105, "发货", "订单已发货"),
    FLOW_TYPE_106(106, "签收", "订单已签收"),
    FLOW_TYPE_109(109, "第三方取消订单", "第三方取消订单,原因:{}");

    private final Integer flowType;
    private final String flowTypeDesc;
    private final String flowDesc;

    OrderFlowLogTypeEnum(Integer flowType, String flowTypeDesc, String flowDesc) {
        this.flowType = flowType;
        this.flowTypeDesc = flowTypeDesc;
        this.flowDesc = flowDesc;
    }

    public Integer getFlowType() {
        return flowType;
    }

    public String getFlowTypeDesc() {
        return flowTypeDesc;
    }

    public String getFlowDesc() {
        return flowDesc;
    }
}
