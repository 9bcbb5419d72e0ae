/*
 * Holds a freight template header: money amounts as BigDecimal, Integer codes and flags, and Long
 * ids for merchant, shop, store org info and a third template; it extends BasePO. Every accessor
 * stores or returns its field as is, and no method ties one field to another, so keeping
 * chargeWay, templateType and the amounts consistent falls to the code that fills this object.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class FreightTemplatePO extends BasePO {

    private String channelMode;
    private Integer chargeWay;
    /**
     * defaultPrice and defaultPriceScene are set separately; setting one leaves the other
     * unchanged, and either may be null.
     */
    private BigDecimal defaultPrice;
    private BigDecimal defaultPriceScene;
    private Integer isAvailable;
    /**
     * isDft and isAvailable are independent Integer flags; no setter checks or changes one when
     * the other is set.
     */
    private Integer isDft;
    private Long merchantId;
    /**
     * name and templateName are two separate String fields; neither setter copies its value into
     * the other.
     */
    private String name;
    /**
     * postageFree and upMoney are BigDecimal amounts; as with the other amounts, compare them with
     * compareTo, since equals also checks scale.
     */
    private BigDecimal postageFree;
    private String row;
    /**
     * shopId, storeOrgInfoId and thirdFreightTemplateId are Long ids that read as null until set;
     * unboxing a null one into a long throws NullPointerException.
     */
    private Long shopId;
    private Long storeOrgInfoId;
    private String templateName;
    private Integer templateType;
    private Long thirdFreightTemplateId;
    private Integer type;
    private BigDecimal upMoney;

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public Integer getChargeWay() {
        return chargeWay;
    }

    public void setChargeWay(Integer chargeWay) {
        this.chargeWay = chargeWay;
    }

    public BigDecimal getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(BigDecimal defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public BigDecimal getDefaultPriceScene() {
        return defaultPriceScene;
    }

    public void setDefaultPriceScene(BigDecimal defaultPriceScene) {
        this.defaultPriceScene = defaultPriceScene;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsDft() {
        return isDft;
    }

    public void setIsDft(Integer isDft) {
        this.isDft = isDft;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPostageFree() {
        return postageFree;
    }

    public void setPostageFree(BigDecimal postageFree) {
        this.postageFree = postageFree;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public Long getStoreOrgInfoId() {
        return storeOrgInfoId;
    }

    public void setStoreOrgInfoId(Long storeOrgInfoId) {
        this.storeOrgInfoId = storeOrgInfoId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }

    public Long getThirdFreightTemplateId() {
        return thirdFreightTemplateId;
    }

    public void setThirdFreightTemplateId(Long thirdFreightTemplateId) {
        this.thirdFreightTemplateId = thirdFreightTemplateId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BigDecimal getUpMoney() {
        return upMoney;
    }

    public void setUpMoney(BigDecimal upMoney) {
        this.upMoney = upMoney;
    }

}
