/*
 * Serializable bean carrying one promotion sales record: the buyer (customerId), the promotion,
 * merchant and product it concerns (promotionId, merchantId, mpId, seriesParentId), the quantity
 * sold, the shared limit amount and a limit scope code. It holds no logic. Each of the eight
 * fields is read and written through a plain getter and setter, and toString renders them all for
 * logging.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 变更↵计算活动限销_limitHistory Dto
 *
 */
public class PromotionSalesInputDto implements Serializable {

    /**
     * Fixed serialization version. If it changes, instances serialized with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8926123205654739180L;
    /**
     * 会员
     */
    private Long customerId;

    /**
     * 销售数量
     */
    private BigDecimal salesCount;

    /**
     * 活动ID
     */
    private Long promotionId;

    /**
     * 商家ID
     */
    private Long merchantId;

    /**
     * 商品ID
     */
    private Long mpId;

    /**
     * 系列子商品父品ID
     */
    private Long seriesParentId;

    /**
     * 共享限量金额
     */
    private BigDecimal salesPromAmount;

    /**
     * 限量类型
     */
    private Integer limitScope;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    /**
     * The quantity is a BigDecimal, so fractional counts are possible. Compare values with
     * compareTo, because equals also compares scale and treats 2 and 2.00 as different.
     */
    public BigDecimal getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(BigDecimal salesCount) {
        this.salesCount = salesCount;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public BigDecimal getSalesPromAmount() {
        return salesPromAmount;
    }

    public void setSalesPromAmount(BigDecimal salesPromAmount) {
        this.salesPromAmount = salesPromAmount;
    }

    /**
     * Returns the raw Integer code, which may be null. Unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer getLimitScope() {
        return limitScope;
    }

    public void setLimitScope(Integer limitScope) {
        this.limitScope = limitScope;
    }

    @Override
    public String toString() {
        return "PromotionSalesInputDto{" +
                "customerId=" + customerId +
                ", salesCount=" + salesCount +
                ", promotionId=" + promotionId +
                ", merchantId=" + merchantId +
                ", mpId=" + mpId +
                ", seriesParentId=" + seriesParentId +
                ", salesPromAmount=" + salesPromAmount +
                ", limitScope=" + limitScope +
                '}';
    }
}
