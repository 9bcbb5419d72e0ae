/*
 * Names one gift card and the balance amount to use from it; GiftCardUpdateBalanceListInputDTO
 * carries a list of these.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * @Description : 礼品卡余额更新
 */
public class GiftCardUpdateBalanceInputDTO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -1796470533980667085L;

    /**
     * 礼品卡id
     */
    private Long giftCardId;
    /**
     * 使用(消费)礼品卡余额
     */
    private BigDecimal useGiftCardAmount;

    public Long getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(Long giftCardId) {
        this.giftCardId = giftCardId;
    }

    public BigDecimal getUseGiftCardAmount() {
        return useGiftCardAmount;
    }

    public void setUseGiftCardAmount(BigDecimal useGiftCardAmount) {
        this.useGiftCardAmount = useGiftCardAmount;
    }

    @Override
    public String toString() {
        // Prints both fields; an unset ID or amount shows as null.
        return "GiftCardUpdateBalanceInputDTO{" +
                "giftCardId=" + giftCardId +
                ", useGiftCardAmount=" + useGiftCardAmount +
                '}';
    }
}
