/*
 * Gives per-item sales figures for a group-buy: single-product id, merchant id, product id and
 * sold quantity, with a one-line toString.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.math.BigDecimal;

public class PatchGrouponMpInputDTO implements Serializable {

    private static final long serialVersionUID = -9101995452567654347L;

    /**
     * mpId and productId are separate Long fields; nothing here derives one from the other.
     */
    private Long mpId;
    private Long merchantId;
    private Long productId;
    /**
     * A BigDecimal, so equal amounts with different scales, such as 2 and 2.00, print differently
     * and are not equal under equals.
     */
    private BigDecimal soldNum;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public BigDecimal getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(BigDecimal soldNum) {
        this.soldNum = soldNum;
    }

    @Override
    public String toString() {
        return "PatchGrouponMpInputDTO{" +
                "mpId=" + mpId +
                ", merchantId=" + merchantId +
                ", productId=" + productId +
                ", soldNum=" + soldNum +
                '}';
    }
}
