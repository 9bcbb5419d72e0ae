/*
 * Holds one limit rule of a promotion: its own id, the owning promotionId, a limit type with a
 * reference id, total and individual count limits, and an amount limit. It is a plain Serializable
 * bean whose only behaviour is toString.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionLimitRuleResultDTO implements Serializable {
	/**
	 * Fixed so serialized instances stay readable; changing it breaks deserialization of data
	 * written with the old value.
	 */
	private static final long serialVersionUID = 46035204874876996L;
	private Long id;
	private Long promotionId;
	private Integer limitType;
	private Long limitRef;
	private Integer totalLimit;
	private Integer individualLimit;
	/**
	 * BigDecimal keeps the amount exact in decimal, unlike double; null means no amount was set.
	 */
	private BigDecimal totalLimitAmount;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(Long promotionId) {
		this.promotionId = promotionId;
	}
	public Integer getLimitType() {
		return limitType;
	}
	public void setLimitType(Integer limitType) {
		this.limitType = limitType;
	}
	public Long getLimitRef() {
		return limitRef;
	}
	public void setLimitRef(Long limitRef) {
		this.limitRef = limitRef;
	}
	public Integer getTotalLimit() {
		return totalLimit;
	}
	public void setTotalLimit(Integer totalLimit) {
		this.totalLimit = totalLimit;
	}
	public Integer getIndividualLimit() {
		return individualLimit;
	}
	public void setIndividualLimit(Integer individualLimit) {
		this.individualLimit = individualLimit;
	}
	
	public BigDecimal getTotalLimitAmount() {
		return totalLimitAmount;
	}
	public void setTotalLimitAmount(BigDecimal totalLimitAmount) {
		this.totalLimitAmount = totalLimitAmount;
	}
	@Override
	public String toString() {
		return "PromotionLimitRuleResultDTO{" +
				"id=" + id +
				", promotionId=" + promotionId +
				", limitType=" + limitType +
				", limitRef=" + limitRef +
				", totalLimit=" + totalLimit +
				", individualLimit=" + individualLimit +
				", totalLimitAmount=" + totalLimitAmount +
				'}';
	}
}
