/*
 * Describes one cancelled line of a promotion order for PromotionSOCancelInputDto.pscList. It
 * holds quantities and money as BigDecimal, ids as Long, and the codes limitScope and mpType as
 * Integer. Every field is a plain, unchecked property that is null until set.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionSalesCancelInputDto implements Serializable{
	private static final long serialVersionUID = 4362878117011345010L;
	
	/**
	 * BigDecimal, so fractional quantities are representable. equals treats 1.0 and 1.00 as
	 * different because their scales differ, while compareTo treats them as equal.
	 */
	private BigDecimal returnCount;// 退货数量
	private Long customerId;//退款人id
	private Long merchantId;    //取消时商家不变
	private Long promotionId;
	private Long mpId;
	private Long seriesParentId;
    /**
     * BigDecimal money value. Sums should use add rather than converting to double, which can lose
     * cents.
     */
    private BigDecimal cancelAmount;
    private BigDecimal returnPromAmount; //退促销金额
    /**
     * Boxed Integer, so it is null when never set, and unboxing it before then throws
     * NullPointerException.
     */
    private Integer limitScope;    //参加限购活动的单套取消个数
    private Integer mpType;//商品组合类型(1-套餐 2-主数据)

    
    public BigDecimal getReturnCount() {
		return returnCount;
	}

	public void setReturnCount(BigDecimal returnCount) {
		this.returnCount = returnCount;
	}
	
	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Long getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}

	public Long getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(Long promotionId) {
		this.promotionId = promotionId;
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

    public BigDecimal getCancelAmount() {
        return cancelAmount;
    }

    public void setCancelAmount(BigDecimal cancelAmount) {
        this.cancelAmount = cancelAmount;
    }

    public BigDecimal getReturnPromAmount() {
        return returnPromAmount;
    }

    public void setReturnPromAmount(BigDecimal returnPromAmount) {
        this.returnPromAmount = returnPromAmount;
    }

    public Integer getLimitScope() {
        return limitScope;
    }

    public void setLimitScope(Integer limitScope) {
        this.limitScope = limitScope;
    }

    public Integer getMpType() {
		return mpType;
	}

	public void setMpType(Integer mpType) {
		this.mpType = mpType;
	}

	@Override
	public String toString() {
		// Prints BigDecimal fields with BigDecimal.toString, which can use exponent notation; a
		// value created from the string 1E+3 prints as 1E+3. Null fields print as null.
		return "PromotionSalesCancelInputDto{" +
				"returnCount=" + returnCount +
				", customerId=" + customerId +
				", merchantId=" + merchantId +
				", promotionId=" + promotionId +
				", mpId=" + mpId +
				", seriesParentId=" + seriesParentId +
				", cancelAmount=" + cancelAmount +
				", returnPromAmount=" + returnPromAmount +
				", limitScope=" + limitScope +
				", mpType=" + mpType +
				'}';
	}
}
