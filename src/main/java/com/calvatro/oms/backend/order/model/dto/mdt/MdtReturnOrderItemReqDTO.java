/*
 * Describes one line of a return request with an item identifier, a name, a count and two
 * BigDecimal amounts, using plain accessors and no validation. MdtReturnOrderReqDTO collects these
 * in its orderItemList.
 */
package com.calvatro.oms.backend.order.model.dto.mdt;

import java.io.Serializable;
import java.math.BigDecimal;

public class MdtReturnOrderItemReqDTO implements Serializable {
    private String tripartiteOrderItemId;
    private String itemName;
    /**
     * Boxed Integer, so a missing count is null. No lower bound is enforced, so zero or negative
     * counts pass through.
     */
    private Integer nums;
    private BigDecimal price;
    /**
     * Kept separate from price, and nothing here ties returnPrice to price multiplied by nums.
     */
    private BigDecimal returnPrice;

    public String getTripartiteOrderItemId() {
        return tripartiteOrderItemId;
    }

    public void setTripartiteOrderItemId(String tripartiteOrderItemId) {
        this.tripartiteOrderItemId = tripartiteOrderItemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Integer getNums() {
        return nums;
    }

    public void setNums(Integer nums) {
        this.nums = nums;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getReturnPrice() {
        return returnPrice;
    }

    public void setReturnPrice(BigDecimal returnPrice) {
        this.returnPrice = returnPrice;
    }
}
