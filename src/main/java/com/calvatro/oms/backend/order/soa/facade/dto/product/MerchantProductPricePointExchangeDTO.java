/*
 * Pairs a merchant product ID with the number already exchanged, both nullable Long fields behind
 * plain getters and setters. With no serialVersionUID declared, Java computes one from the class
 * structure.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import java.io.Serializable;

public class MerchantProductPricePointExchangeDTO implements Serializable {


    /**
     * 商家商品ID
     */
    private Long merchantProductId;
    /**
     * 已兑换数量
     */
    private Long exchangedNum;

    public Long getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(Long merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public Long getExchangedNum() {
        return exchangedNum;
    }

    public void setExchangedNum(Long exchangedNum) {
        this.exchangedNum = exchangedNum;
    }
}
