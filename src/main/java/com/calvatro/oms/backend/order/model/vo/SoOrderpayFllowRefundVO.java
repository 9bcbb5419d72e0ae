/*
 * Extends the payment-flow bean with two remaining-amount fields, so one object carries a flow's
 * amounts and its remainders.
 */
package com.calvatro.oms.backend.order.model.vo;

import java.math.BigDecimal;

public class SoOrderpayFllowRefundVO extends SoOrderpayFllowVO {
    /**
     * A BigDecimal's equals also compares scale, so 5.0 and 5.00 are not equal. Use compareTo when
     * checking remaining amounts against the flow amounts.
     */
    private BigDecimal remainOriginalAmount;
    private BigDecimal remainAmount;

    public BigDecimal getRemainOriginalAmount() {
        return remainOriginalAmount;
    }

    public void setRemainOriginalAmount(BigDecimal remainOriginalAmount) {
        this.remainOriginalAmount = remainOriginalAmount;
    }

    public BigDecimal getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(BigDecimal remainAmount) {
        this.remainAmount = remainAmount;
    }
}
