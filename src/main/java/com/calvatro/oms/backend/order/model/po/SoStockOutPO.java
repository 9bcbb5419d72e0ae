package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoStockOutPO extends BasePO {

    private Integer isAvailable;
    private String orderCode;
    private BigDecimal soItemStockList;

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getSoItemStockList() {
        return soItemStockList;
    }

    public void setSoItemStockList(BigDecimal soItemStockList) {
        this.soItemStockList = soItemStockList;
    }

}
