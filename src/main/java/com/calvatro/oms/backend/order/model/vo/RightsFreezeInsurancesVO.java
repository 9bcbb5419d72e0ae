/*
 * Carries one request's order codes, an operation type, user and insurance order ids, one amount
 * summary and a list of order lines as a mutable bean. The two static nested classes,
 * OrderAmountRequest and OrderItemRequest, hold the amount summary and each line, and both
 * implement Serializable themselves. No method computes or checks anything. Every getter returns
 * the stored reference and every setter replaces it, so values pass through unchanged and stay
 * null wherever unset.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RightsFreezeInsurancesVO extends BaseVO {
    private String sysSource;
    private String outOrderCode;
    private String orderCode;
    /**
     * Boxed Integer: null until set, and unboxing it into an int while null throws
     * NullPointerException. No range of operation codes is enforced here.
     */
    private Integer operateType;
    private Long userId;
    private Long insuranceOrderId;
    /**
     * One amount summary per request, held by reference. A caller that keeps the object and
     * changes it later also changes what this VO returns.
     */
    private OrderAmountRequest orderAmount;
    /**
     * The setter stores the caller's list itself, not a copy, so adding to or clearing that list
     * afterwards shows through getOrderItemList. An unset list is null, not empty.
     */
    private List<OrderItemRequest> orderItemList;

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getInsuranceOrderId() {
        return insuranceOrderId;
    }

    public void setInsuranceOrderId(Long insuranceOrderId) {
        this.insuranceOrderId = insuranceOrderId;
    }

    public OrderAmountRequest getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(OrderAmountRequest orderAmount) {
        this.orderAmount = orderAmount;
    }

    public List<OrderItemRequest> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItemRequest> orderItemList) {
        this.orderItemList = orderItemList;
    }

    /**
     * Amounts are BigDecimal, so decimal values keep their scale without binary rounding.
     * totalAmount is not derived from the other four fields, and no sum among them is checked
     * here.
     */
    public static class OrderAmountRequest implements Serializable {
        private BigDecimal totalAmount;
        private BigDecimal productAmount;
        private BigDecimal originalDeliveryFee;
        private BigDecimal thirdFreightReducedAmount;
        private BigDecimal platformGoodsReducedAmount;

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

        public BigDecimal getProductAmount() {
            return productAmount;
        }

        public void setProductAmount(BigDecimal productAmount) {
            this.productAmount = productAmount;
        }

        public BigDecimal getOriginalDeliveryFee() {
            return originalDeliveryFee;
        }

        public void setOriginalDeliveryFee(BigDecimal originalDeliveryFee) {
            this.originalDeliveryFee = originalDeliveryFee;
        }

        public BigDecimal getThirdFreightReducedAmount() {
            return thirdFreightReducedAmount;
        }

        public void setThirdFreightReducedAmount(BigDecimal thirdFreightReducedAmount) {
            this.thirdFreightReducedAmount = thirdFreightReducedAmount;
        }

        public BigDecimal getPlatformGoodsReducedAmount() {
            return platformGoodsReducedAmount;
        }

        public void setPlatformGoodsReducedAmount(BigDecimal platformGoodsReducedAmount) {
            this.platformGoodsReducedAmount = platformGoodsReducedAmount;
        }
    }

    /**
     * One order line. num is a BigDecimal rather than an integer, so fractional quantities can be
     * held. productItemSum is stored as given, not computed: num 2 and price 10.00 yield no 20.00
     * unless a caller sets it.
     */
    public static class OrderItemRequest implements Serializable {
        private BigDecimal num;
        private BigDecimal price;
        private BigDecimal productItemSum;
        /**
         * storeId, mpId and skuId are kept as strings, so they are passed on as text with no
         * numeric parsing here.
         */
        private String storeId;
        private String mpId;
        private String skuId;

        public BigDecimal getNum() {
            return num;
        }

        public void setNum(BigDecimal num) {
            this.num = num;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public BigDecimal getProductItemSum() {
            return productItemSum;
        }

        public void setProductItemSum(BigDecimal productItemSum) {
            this.productItemSum = productItemSum;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getMpId() {
            return mpId;
        }

        public void setMpId(String mpId) {
            this.mpId = mpId;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }
    }
}
