/*
 * Carries one validated freight-template row from validate to doImportGroup in
 * FreightTemplateImportHandler. It inherits the sheet fields of FreightImportDTO, of which the
 * handler copies isDft, upMoney, postageFree and both default prices. It adds the resolved
 * merchant and store ids plus templateName, which receives the sheet's name while the inherited
 * name field stays unset. The id, type, charge way, channel and item fields mirror the detail
 * object built later, but the handler does not fill them on this class.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.calvatro.oms.backend.order.model.vo.DeliverFreightTemplateItemVO;

import java.util.ArrayList;

public class FreightTemplateVO extends FreightImportDTO {

	/**
	 * Not set by the import handler, so it stays null for imported rows.
	 */
	private Long freightTemplateId;

	/**
	 * 模板名称
	 */
	private String templateName;

	/**
	 * 类型
	 */
	private Integer type;

	/**
	 * 计费方式
	 */
	private Integer chargeWay;

	private Integer templateType;

	/**
	 * 商家id
	 */
	private Long merchantId;

	/**
	 * 渠道模式
	 */
	private String channelMode;

	/**
	 * Store id of the last authorized store whose code matches the row; the in-file duplicate
	 * check compares it together with templateName.
	 */
	private Long storeOrgInfoId;

	/**
	 * 默认运费信息
	 */
	private ArrayList<DeliverFreightTemplateItemVO> deliverTemplateItemList;

	/**
	 * 包邮
	 */
	private DeliverFreightTemplateItemVO shippingFreeDeliverTemplateItem;

	public Long getStoreOrgInfoId() {
		return storeOrgInfoId;
	}

	public void setStoreOrgInfoId(Long storeOrgInfoId) {
		this.storeOrgInfoId = storeOrgInfoId;
	}

	public Long getFreightTemplateId() {
		return freightTemplateId;
	}

	public void setFreightTemplateId(Long freightTemplateId) {
		this.freightTemplateId = freightTemplateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getChargeWay() {
		return chargeWay;
	}

	public void setChargeWay(Integer chargeWay) {
		this.chargeWay = chargeWay;
	}

	public Integer getTemplateType() {
		return templateType;
	}

	public void setTemplateType(Integer templateType) {
		this.templateType = templateType;
	}

	public Long getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}

	public String getChannelMode() {
		return channelMode;
	}

	public void setChannelMode(String channelMode) {
		this.channelMode = channelMode;
	}

	public ArrayList<DeliverFreightTemplateItemVO> getDeliverTemplateItemList() {
		return deliverTemplateItemList;
	}

	public void setDeliverTemplateItemList(ArrayList<DeliverFreightTemplateItemVO> deliverTemplateItemList) {
		this.deliverTemplateItemList = deliverTemplateItemList;
	}

	public DeliverFreightTemplateItemVO getShippingFreeDeliverTemplateItem() {
		return shippingFreeDeliverTemplateItem;
	}

	public void setShippingFreeDeliverTemplateItem(DeliverFreightTemplateItemVO shippingFreeDeliverTemplateItem) {
		this.shippingFreeDeliverTemplateItem = shippingFreeDeliverTemplateItem;
	}
}
