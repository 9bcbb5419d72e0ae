package com.calvatro.oms.backend.order.model.vo;

import java.math.BigDecimal;
import java.util.List;

public class SoLineVO extends SoVO {
    private Long soItemId;
    private BigDecimal amountShareCoupon;
    private BigDecimal amountSharePromotion;
    private List<SoItemIngredientVO> soItemIngredientList;

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public BigDecimal getAmountShareCoupon() {
        return amountShareCoupon;
    }

    public void setAmountShareCoupon(BigDecimal amountShareCoupon) {
        this.amountShareCoupon = amountShareCoupon;
    }

    public BigDecimal getAmountSharePromotion() {
        return amountSharePromotion;
    }

    public void setAmountSharePromotion(BigDecimal amountSharePromotion) {
        this.amountSharePromotion = amountSharePromotion;
    }

    public List<SoItemIngredientVO> getSoItemIngredientList() {
        return soItemIngredientList;
    }

    public void setSoItemIngredientList(List<SoItemIngredientVO> soItemIngredientList) {
        this.soItemIngredientList = soItemIngredientList;
    }
}
