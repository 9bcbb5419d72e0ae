/*
 * Holds one give record as five plain mutable properties, linked to an order by orderCode and to a
 * line by soItemId. Accessors store and return references without checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoGiveVO extends BaseVO {
    /**
     * Use compareTo to compare these amounts, because equals also compares scale and so treats 1.0
     * and 1.00 as different.
     */
    private BigDecimal giveAmount;
    private String giveType;
    private String orderCode;
    private BigDecimal productItemNum;
    private Long soItemId;

    public BigDecimal getGiveAmount() {
        return giveAmount;
    }

    public void setGiveAmount(BigDecimal giveAmount) {
        this.giveAmount = giveAmount;
    }

    public String getGiveType() {
        return giveType;
    }

    public void setGiveType(String giveType) {
        this.giveType = giveType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }
}
