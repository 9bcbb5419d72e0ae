/*
 * Carries one order-level cancellation request: orderCode, cancelType, storeId and channelCode at
 * the top level, and per-line PromotionSalesCancelInputDto entries in pscList. Fields are stored
 * as given, with no checks. toString quotes the two String fields and prints pscList through each
 * entry's own toString.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.util.List;

public class PromotionSOCancelInputDto implements Serializable {
	/**
	 * Pinned so serialized requests stay readable after recompiling. Changing it breaks that.
	 */
	private static final long serialVersionUID = -136577032195896130L;

	private String orderCode;// 商家订单号
	private Integer cancelType;// 取消类型
	private Long storeId;   //门店id
	private String channelCode;    //渠道

	/**
	 * Null until set. setPscList keeps the caller's list, so the caller and this request share one
	 * list.
	 */
	private List<PromotionSalesCancelInputDto> pscList;// 获取填充过的price list

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public Integer getCancelType() {
		return cancelType;
	}

	public void setCancelType(Integer cancelType) {
		this.cancelType = cancelType;
	}

	public List<PromotionSalesCancelInputDto> getPscList() {
		return pscList;
	}

	public void setPscList(List<PromotionSalesCancelInputDto> pscList) {
		this.pscList = pscList;
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public String getChannelCode() {return channelCode;}

	public void setChannelCode(String channelCode) {this.channelCode = channelCode;}

	@Override
	public String toString() {
		// Prints storeId and channelCode before pscList, which is not the order of the accessors.
		return "PromotionSOCancelInputDto{"
				+ "orderCode='" + orderCode + '\''
				+ ", cancelType=" + cancelType
				+ ", storeId=" + storeId
				+ ", channelCode='" + channelCode + '\''
				+ ", pscList=" + pscList
				+ '}';
	}
}
