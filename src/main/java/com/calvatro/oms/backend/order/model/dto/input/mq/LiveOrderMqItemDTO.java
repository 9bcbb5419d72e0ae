/*
 * Holds one line of LiveOrderMqDTO: a liveId with a BigDecimal quantity and amount. Both are
 * stored as sent; productItemAmount is not computed from productItemNum, and BigDecimal.equals
 * compares scale, so 2 and 2.00 are unequal.
 */
package com.calvatro.oms.backend.order.model.dto.input.mq;

import java.io.Serializable;
import java.math.BigDecimal;

public class LiveOrderMqItemDTO implements Serializable {
    private Long liveId;
    private BigDecimal productItemNum;
    private BigDecimal productItemAmount;

    public Long getLiveId() {
        return liveId;
    }

    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }
}
