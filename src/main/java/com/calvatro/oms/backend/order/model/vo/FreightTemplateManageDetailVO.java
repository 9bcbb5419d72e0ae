/*
 * Carries the full detail of a freight template for a manage screen or request: template settings,
 * one item set apart as shippingFreeDeliverTemplateItem, the current item list, and three separate
 * lists of items to insert, update and delete. Every accessor reads or writes only its own field,
 * with no validation and no copying. Nothing in the bean moves entries between the lists or checks
 * them against deliverTemplateItemList, so any code that applies the changes must read the three
 * lists itself.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.List;

/**
 * Each field is an object type and starts as null. A null list means it was never set, which is
 * not the same as an empty list.
 */
public class FreightTemplateManageDetailVO extends BaseVO {
    private Integer chargeWay;
    private Integer type;
    /**
     * A single item held apart from deliverTemplateItemList. It is not added to that list, nor
     * removed from it, by anything here.
     */
    private DeliverFreightTemplateItemVO shippingFreeDeliverTemplateItem;
    private Long merchantId;
    /**
     * Held by reference. The getter returns the instance that was set, so changes made through it
     * show up in this object.
     */
    private List<DeliverFreightTemplateItemVO> deliverTemplateItemList;
    private String templateName;
    private Long freightTemplateId;
    private String channelMode;
    private Long storeOrgInfoId;
    /**
     * upMoney and postageFree are stored as given. No range, sign or scale is checked, and neither
     * value is derived from the other.
     */
    private BigDecimal upMoney;
    private BigDecimal postageFree;
    /**
     * The id and the thirdFreightTemplate object below are set independently. Setting one does not
     * fill in or clear the other.
     */
    private Long thirdFreightTemplateId;
    private Integer isDft;
    /**
     * insertFreightTemplateList, updateFreightTemplateList and deleteFreightTemplateList all hold
     * the same element type. Nothing here prevents the same item from appearing in more than one
     * of them.
     */
    private List<DeliverFreightTemplateModifyItemVO> insertFreightTemplateList;
    private List<DeliverFreightTemplateModifyItemVO> updateFreightTemplateList;
    private List<DeliverFreightTemplateModifyItemVO> deleteFreightTemplateList;
    private ThirdFreightTemplateVO thirdFreightTemplate;
    /**
     * templateType and type above are separate fields. Nothing relates them.
     */
    private Integer templateType;

    public Integer getChargeWay() {
        return chargeWay;
    }

    public void setChargeWay(Integer chargeWay) {
        this.chargeWay = chargeWay;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public DeliverFreightTemplateItemVO getShippingFreeDeliverTemplateItem() {
        return shippingFreeDeliverTemplateItem;
    }

    public void setShippingFreeDeliverTemplateItem(DeliverFreightTemplateItemVO shippingFreeDeliverTemplateItem) {
        this.shippingFreeDeliverTemplateItem = shippingFreeDeliverTemplateItem;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<DeliverFreightTemplateItemVO> getDeliverTemplateItemList() {
        return deliverTemplateItemList;
    }

    public void setDeliverTemplateItemList(List<DeliverFreightTemplateItemVO> deliverTemplateItemList) {
        this.deliverTemplateItemList = deliverTemplateItemList;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Long getFreightTemplateId() {
        return freightTemplateId;
    }

    public void setFreightTemplateId(Long freightTemplateId) {
        this.freightTemplateId = freightTemplateId;
    }

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public Long getStoreOrgInfoId() {
        return storeOrgInfoId;
    }

    public void setStoreOrgInfoId(Long storeOrgInfoId) {
        this.storeOrgInfoId = storeOrgInfoId;
    }

    public BigDecimal getUpMoney() {
        return upMoney;
    }

    public void setUpMoney(BigDecimal upMoney) {
        this.upMoney = upMoney;
    }

    public BigDecimal getPostageFree() {
        return postageFree;
    }

    public void setPostageFree(BigDecimal postageFree) {
        this.postageFree = postageFree;
    }

    public Long getThirdFreightTemplateId() {
        return thirdFreightTemplateId;
    }

    public void setThirdFreightTemplateId(Long thirdFreightTemplateId) {
        this.thirdFreightTemplateId = thirdFreightTemplateId;
    }

    public Integer getIsDft() {
        return isDft;
    }

    public void setIsDft(Integer isDft) {
        this.isDft = isDft;
    }

    /**
     * Returns the stored list or null. It makes no copy and creates no empty list.
     */
    public List<DeliverFreightTemplateModifyItemVO> getInsertFreightTemplateList() {
        return insertFreightTemplateList;
    }

    public void setInsertFreightTemplateList(List<DeliverFreightTemplateModifyItemVO> insertFreightTemplateList) {
        this.insertFreightTemplateList = insertFreightTemplateList;
    }

    public List<DeliverFreightTemplateModifyItemVO> getUpdateFreightTemplateList() {
        return updateFreightTemplateList;
    }

    public void setUpdateFreightTemplateList(List<DeliverFreightTemplateModifyItemVO> updateFreightTemplateList) {
        this.updateFreightTemplateList = updateFreightTemplateList;
    }

    public List<DeliverFreightTemplateModifyItemVO> getDeleteFreightTemplateList() {
        return deleteFreightTemplateList;
    }

    public void setDeleteFreightTemplateList(List<DeliverFreightTemplateModifyItemVO> deleteFreightTemplateList) {
        this.deleteFreightTemplateList = deleteFreightTemplateList;
    }

    public ThirdFreightTemplateVO getThirdFreightTemplate() {
        return thirdFreightTemplate;
    }

    public void setThirdFreightTemplate(ThirdFreightTemplateVO thirdFreightTemplate) {
        this.thirdFreightTemplate = thirdFreightTemplate;
    }

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }
}
