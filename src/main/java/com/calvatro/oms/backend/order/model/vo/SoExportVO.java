package com.calvatro.oms.backend.order.model.vo;

public class SoExportVO extends SoVO {
    private Integer isInvoice;
    private Integer orderDeliveryMethodStr;

    public Integer getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(Integer isInvoice) {
        this.isInvoice = isInvoice;
    }

    public Integer getOrderDeliveryMethodStr() {
        return orderDeliveryMethodStr;
    }

    public void setOrderDeliveryMethodStr(Integer orderDeliveryMethodStr) {
        this.orderDeliveryMethodStr = orderDeliveryMethodStr;
    }
}
