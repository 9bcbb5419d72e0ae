/*
 * Records a stock-out amount against one order line, identified by soItemId and orderCode, along
 * with an Integer availability flag. The setters store values unchanged, so a null, zero or
 * negative stockOutAmount is kept exactly as given.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoItemStockOutVO extends BaseVO {
    private Long soItemId;
    /**
     * The amount keeps whatever scale it was given. Compare it with compareTo, because equals
     * reports 1.0 and 1.00 as different.
     */
    private BigDecimal stockOutAmount;
    private String orderCode;
    /**
     * isAvailable is an Integer, not a boolean. Unboxing it while it is null throws
     * NullPointerException.
     */
    private Integer isAvailable;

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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }
}
