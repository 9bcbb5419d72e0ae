package com.calvatro.oms.backend.order.model.vo;

public class SoExportVO extends SoVO {
    private Integer isInvoice;
    private String orderDeliveryMethodStr;

    public Integer getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(Integer isInvoice) {
        this.isInvoice = isInvoice;
    }

    public String getOrderDeliveryMethodStr() {
        return orderDeliveryMethodStr;
    }

    public void setOrderDeliveryMethodStr(String orderDeliveryMethodStr) {
        this.orderDeliveryMethodStr = orderDeliveryMethodStr;
    }
}
