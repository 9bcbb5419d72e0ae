/*
 * Describes one freight template, with its shop, merchant and pricing settings and its items. Each
 * item is a full FreightTemplateItemVO held in freightTemplateItemVOS. Every accessor simply reads
 * or writes its own field, with no checks, so the template-level values and the matching values on
 * each item, such as chargeWay, type, templateType and merchantId, are kept in step only by the
 * code that fills them.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.List;

public class FreightTemplateVO extends BaseVO {
    /**
     * Holds the item beans by reference. The getter returns the same list that was set, and null
     * when none was.
     */
    private List<FreightTemplateItemVO> freightTemplateItemVOS;
    private Long shopId;
    private String shopName;
    private Integer type;
    private Integer chargeWay;
    /**
     * name and templateName are separate fields. Nothing here copies one into the other, so a
     * caller reading one must make sure that one was filled.
     */
    private String name;
    private Integer templateType;
    private Long merchantId;
    private String channelMode;
    private Long storeOrgInfoId;
    /**
     * upMoney, postageFree, defaultPrice and defaultPriceScene are stored as given, with no scale,
     * rounding or sign check. Compare them with compareTo, because BigDecimal.equals treats 1.0
     * and 1.00 as different.
     */
    private BigDecimal upMoney;
    private BigDecimal postageFree;
    private Long thirdFreightTemplateId;
    private BigDecimal defaultPrice;
    /**
     * Kept apart from defaultPrice. Setting either one leaves the other unchanged.
     */
    private BigDecimal defaultPriceScene;
    private Integer isAvailable;
    private Integer isDft;
    /**
     * A plain string with no format enforced here.
     */
    private String row;
    private String templateName;

    public List<FreightTemplateItemVO> getFreightTemplateItemVOS() {
        return freightTemplateItemVOS;
    }

    public void setFreightTemplateItemVOS(List<FreightTemplateItemVO> freightTemplateItemVOS) {
        this.freightTemplateItemVOS = freightTemplateItemVOS;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
