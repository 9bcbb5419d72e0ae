/*
 * Describes the gifts requested under one promotion for a customer and a merchant: a total count
 * and a per-product quantity map. Everything moves through plain getters and setters.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PromotionGiftInputDto implements Serializable{

	private static final long serialVersionUID = -5624291496562020458L;

	/**
	 * 顾客信息
	 */
	private Long customerId;
	/**
	 * 赠品总数
	 */
	private Integer giftTotalCount;
	/**
	 * 活动ID
	 */
	private Long promotionId;
	/**
	 * 商家id
	 */
	private Long merchantId;
	/**
	 * 赠品数量，Map key:mpid,value:valueBigDecimal 注意参加同一活动的数据
	 */
	private Map<Long, BigDecimal> giftMap = new HashMap<Long, BigDecimal>();

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Integer getGiftTotalCount() {
		return giftTotalCount;
	}

	/**
	 * giftTotalCount is not derived from giftMap; e.g. a map of {101=2, 102=1} leaves the count at
	 * whatever was set, not 3.
	 */
	public void setGiftTotalCount(Integer giftTotalCount) {
		this.giftTotalCount = giftTotalCount;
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

	/**
	 * Returns the live map, which starts as an empty HashMap, so callers can fill it in place
	 * without calling the setter.
	 */
	public Map<Long, BigDecimal> getGiftMap() {
		return giftMap;
	}

	/**
	 * Replaces the map reference as given; passing null makes getGiftMap return null.
	 */
	public void setGiftMap(Map<Long, BigDecimal> giftMap) {
		this.giftMap = giftMap;
	}

	@Override
	public String toString() {
		return "PromotionGiftInputDto{" +
				"customerId=" + customerId +
				", giftTotalCount=" + giftTotalCount +
				", promotionId=" + promotionId +
				", merchantId=" + merchantId +
				", giftMap=" + giftMap +
				'}';
	}
}
