/*
 * Groups gift card balance updates for one user and one order under a scenario type. The list of
 * GiftCardUpdateBalanceInputDTO items starts empty rather than null.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftCardUpdateBalanceListInputDTO implements Serializable {

    /**
     * Fixed serialVersionUID, as in the item DTO, so serialized forms stay compatible while the
     * fields do.
     */
    private static final long serialVersionUID = -719758246958884123L;

    /**
     * 用户ID
     */
    private Long userId;
    /**
     * 订单号
     */
    private String orderCode;

    /**
     * 更新余额场景
     */
    private int Type;

    /**
     * 礼品卡更新集合
     */
    private List<GiftCardUpdateBalanceInputDTO> giftCardUpdateBalanceList = new ArrayList<GiftCardUpdateBalanceInputDTO>();

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Type is a primitive int, so an unset scenario reads as 0, not null.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Returns the stored list itself, so callers may add entries directly; passing null to the
     * setter replaces the initial empty list with null.
     */
    public List<GiftCardUpdateBalanceInputDTO> getGiftCardUpdateBalanceList() {
        return giftCardUpdateBalanceList;
    }

    public void setGiftCardUpdateBalanceList(List<GiftCardUpdateBalanceInputDTO> giftCardUpdateBalanceList) {
        this.giftCardUpdateBalanceList = giftCardUpdateBalanceList;
    }

    @Override
    public String toString() {
        // The list is rendered through each element's toString, giving nested giftCardId and
        // useGiftCardAmount pairs.
        return "GiftCardUpdateBalanceListInputDTO{" +
                "userId=" + userId +
                ", orderCode='" + orderCode + '\'' +
                ", Type=" + Type +
                ", giftCardUpdateBalanceList=" + giftCardUpdateBalanceList +
                '}';
    }
}
