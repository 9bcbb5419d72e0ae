/*
 * Wraps the line-level inputs of a promotion call: a list of PromotionSalesInputDto in psList and
 * a list of PromotionGiftInputDto in pGiftList. It also carries storeId and channelCode. Lists are
 * stored and returned by reference, with no null or size checks.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.util.List;

public class PromotionSOInputDTO implements Serializable{
	private static final long serialVersionUID = 2443997354271670543L;
	/**
	 * Null until set, even though the Javadoc on its getter marks it as required. Nothing here
	 * enforces that.
	 */
	private List<PromotionSalesInputDto> psList;
	private List<PromotionGiftInputDto> pGiftList;

	private Long storeId;
	private String channelCode; //渠道编码

	/**
	 * 必填,单品,总金额,数量,赠品（familySalesInputDto）
	 */
	public List<PromotionSalesInputDto> getPsList() {
		return psList;
	}
	/**
	 * getpGiftList and setpGiftList keep the lowercase p after get and set, so the two pair up
	 * under the same bean property name pGiftList.
	 */
	public List<PromotionGiftInputDto> getpGiftList() {
		return pGiftList;
	}
	public void setPsList(List<PromotionSalesInputDto> psList) {
		this.psList = psList;
	}

	public void setpGiftList(List<PromotionGiftInputDto> pGiftList) {
		this.pGiftList = pGiftList;
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public String getChannelCode() { return channelCode; }

	public void setChannelCode(String channelCode) { this.channelCode = channelCode; }

	@Override
	public String toString() {
		// Prints both lists through their elements' toString, and wraps only channelCode in single
		// quotes.
		return "PromotionSOInputDTO{"
				+ "psList=" + psList
				+ ", pGiftList=" + pGiftList
				+ ", storeId=" + storeId
				+ ", channelCode='" + channelCode + '\''
				+ '}';
	}
}
