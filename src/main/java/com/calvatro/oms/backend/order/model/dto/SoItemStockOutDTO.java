/*
 * Carries one stock-out record for a sales order item: an order code, the item id, an amount, an
 * integer availability value and the record's own id. Every field is a boxed or reference type
 * behind a plain get/set pair, so each stays null until its setter is called.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class SoItemStockOutDTO implements IEntity {
    /**
     * Held as an Integer, not a boolean, so null and any int value are accepted as given.
     */
    private Integer isAvailable;
    private String orderCode;
    private Long soItemId;
    /**
     * BigDecimal keeps the exact decimal scale, and because it is immutable, handing out the
     * stored instance cannot change this object.
     */
    private BigDecimal stockOutAmount;
    private Long id;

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
