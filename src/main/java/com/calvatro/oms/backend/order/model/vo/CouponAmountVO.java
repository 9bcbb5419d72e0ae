/*
 * Holds the platform and merchant discount amounts as Strings, not numbers. Adding or comparing
 * them needs parsing first, for example new BigDecimal on each, which throws NumberFormatException
 * on text that is not a number.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class CouponAmountVO extends BaseVO {
    private String platformDiscountAmount;
    private String merchantDiscountAmount;

    public String getPlatformDiscountAmount() {
        return platformDiscountAmount;
    }

    public void setPlatformDiscountAmount(String platformDiscountAmount) {
        this.platformDiscountAmount = platformDiscountAmount;
    }

    public String getMerchantDiscountAmount() {
        return merchantDiscountAmount;
    }

    public void setMerchantDiscountAmount(String merchantDiscountAmount) {
        this.merchantDiscountAmount = merchantDiscountAmount;
    }
}
