/*
 * Holds one stock-out record for an order item as plain fields with getters and setters; nothing
 * is computed or checked.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoItemStockOutPO extends BasePO {

    private Integer isAvailable;
    private String orderCode;
    private Long soItemId;
    /**
     * BigDecimal, so fractional amounts fit; the setter accepts any value, including null, zero or
     * a negative number, unchanged.
     */
    private BigDecimal stockOutAmount;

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

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public BigDecimal getStockOutAmount() {
        return stockOutAmount;
    }

    public void setStockOutAmount(BigDecimal stockOutAmount) {
        this.stockOutAmount = stockOutAmount;
    }

}
