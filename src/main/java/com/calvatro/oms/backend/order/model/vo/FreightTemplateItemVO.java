/*
 * Holds one item of a freight template as a mutable bean: its pricing amounts, a region given in
 * several forms, and the ids that link it to a template and a merchant. Each getter returns its
 * field as stored, and each setter assigns its argument with no check, default or derived value,
 * so a null from a getter means that value was never set. The region appears in five separate
 * fields, distributionRegions, distributionRegion, regionJsonObject, regionNames and regionVO, and
 * nothing here keeps them in step. A caller that fills one of them must also fill any other that
 * later code reads.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.List;

/**
 * Every field has an object type, so each one starts as null until its setter runs, and no setter
 * rejects null.
 */
public class FreightTemplateItemVO extends BaseVO {
    private String distributionCode;
    private Integer chargeWay;
    /**
     * underUnitCost, underUnit, perUnit, perUnitCost and the distance and weight amounts below are
     * kept exactly as passed in, with no scale or rounding applied. Amounts that differ only in
     * scale are not equal under BigDecimal.equals: 2.0 and 2.00 compare as different there but as
     * equal with compareTo, so use compareTo to compare prices.
     */
    private BigDecimal underUnitCost;
    private BigDecimal underUnit;
    /**
     * The list is held by reference. The getter returns the same instance the setter received, so
     * adding to or removing from it through either side changes what this object holds.
     */
    private List<AreaResultVO> distributionRegions;
    private BigDecimal perUnit;
    private BigDecimal perUnitCost;
    private BigDecimal defaultPrice;
    private BigDecimal defaultDistance;
    private BigDecimal addDistance;
    private BigDecimal addDisPrice;
    private BigDecimal onWeight;
    private BigDecimal defaultWeight;
    private BigDecimal addWeight;
    private BigDecimal addWeightPrice;
    /**
     * Stored as free text. Nothing here parses it or relates it to the numeric weight or distance
     * fields.
     */
    private String onUpAdd;
    /**
     * A nested rule object, stored and returned as the same reference. It is independent of the
     * freightRule string below.
     */
    private FreightTemplateDistributeRuleVO freightTemplateDistributeRuleVO;
    /**
     * A mutable fastjson object kept by reference. Writing keys into it after setRegionJsonObject
     * changes what getRegionJsonObject later returns.
     */
    private JSONObject regionJsonObject;
    private String regionNames;
    private RegionVO regionVO;
    private Integer type;
    private Integer isAvailable;
    /**
     * Set separately from freightTemplateId further down. Nothing here checks that this item's
     * freightTemplateId matches the template object that lists it.
     */
    private Long freightTemplateItemId;
    private String distributionRegion;
    /**
     * A plain string that nothing here parses or relates to freightTemplateDistributeRuleVO.
     */
    private String freightRule;
    private Long freightTemplateId;
    private Long merchantId;
    /**
     * templateType and type are two separate fields with no link between them. Setting one leaves
     * the other unchanged.
     */
    private Integer templateType;

    public String getDistributionCode() {
        return distributionCode;
    }

    public void setDistributionCode(String distributionCode) {
        this.distributionCode = distributionCode;
    }

    public Integer getChargeWay() {
        return chargeWay;
    }

    public void setChargeWay(Integer chargeWay) {
        this.chargeWay = chargeWay;
    }

    public BigDecimal getUnderUnitCost() {
        return underUnitCost;
    }

    public void setUnderUnitCost(BigDecimal underUnitCost) {
        this.underUnitCost = underUnitCost;
    }

    public BigDecimal getUnderUnit() {
        return underUnit;
    }

    public void setUnderUnit(BigDecimal underUnit) {
        this.underUnit = underUnit;
    }

    /**
     * Returns the stored list itself, not a copy, or null when no list was set.
     */
    public List<AreaResultVO> getDistributionRegions() {
        return distributionRegions;
    }

    public void setDistributionRegions(List<AreaResultVO> distributionRegions) {
        this.distributionRegions = distributionRegions;
    }

    public BigDecimal getPerUnit() {
        return perUnit;
    }

    public void setPerUnit(BigDecimal perUnit) {
        this.perUnit = perUnit;
    }

    public BigDecimal getPerUnitCost() {
        return perUnitCost;
    }

    public void setPerUnitCost(BigDecimal perUnitCost) {
        this.perUnitCost = perUnitCost;
    }

    public BigDecimal getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(BigDecimal defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public BigDecimal getDefaultDistance() {
        return defaultDistance;
    }

    public void setDefaultDistance(BigDecimal defaultDistance) {
        this.defaultDistance = defaultDistance;
    }

    public BigDecimal getAddDistance() {
        return addDistance;
    }

    public void setAddDistance(BigDecimal addDistance) {
        this.addDistance = addDistance;
    }

    public BigDecimal getAddDisPrice() {
        return addDisPrice;
    }

    public void setAddDisPrice(BigDecimal addDisPrice) {
        this.addDisPrice = addDisPrice;
    }

    public BigDecimal getOnWeight() {
        return onWeight;
    }

    public void setOnWeight(BigDecimal onWeight) {
        this.onWeight = onWeight;
    }

    public BigDecimal getDefaultWeight() {
        return defaultWeight;
    }

    public void setDefaultWeight(BigDecimal defaultWeight) {
        this.defaultWeight = defaultWeight;
    }

    public BigDecimal getAddWeight() {
        return addWeight;
    }

    public void setAddWeight(BigDecimal addWeight) {
        this.addWeight = addWeight;
    }

    public BigDecimal getAddWeightPrice() {
        return addWeightPrice;
    }

    public void setAddWeightPrice(BigDecimal addWeightPrice) {
        this.addWeightPrice = addWeightPrice;
    }

    public String getOnUpAdd() {
        return onUpAdd;
    }

    public void setOnUpAdd(String onUpAdd) {
        this.onUpAdd = onUpAdd;
    }

    public FreightTemplateDistributeRuleVO getFreightTemplateDistributeRuleVO() {
        return freightTemplateDistributeRuleVO;
    }

    public void setFreightTemplateDistributeRuleVO(FreightTemplateDistributeRuleVO freightTemplateDistributeRuleVO) {
        this.freightTemplateDistributeRuleVO = freightTemplateDistributeRuleVO;
    }

    /**
     * Returns the same JSONObject instance that was set, so callers that change it also change
     * this item.
     */
    public JSONObject getRegionJsonObject() {
        return regionJsonObject;
    }

    public void setRegionJsonObject(JSONObject regionJsonObject) {
        this.regionJsonObject = regionJsonObject;
    }

    public String getRegionNames() {
        return regionNames;
    }

    public void setRegionNames(String regionNames) {
        this.regionNames = regionNames;
    }

    public RegionVO getRegionVO() {
        return regionVO;
    }

    public void setRegionVO(RegionVO regionVO) {
        this.regionVO = regionVO;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * No value is generated here. The id stays null until a caller sets it.
     */
    public Long getFreightTemplateItemId() {
        return freightTemplateItemId;
    }

    public void setFreightTemplateItemId(Long freightTemplateItemId) {
        this.freightTemplateItemId = freightTemplateItemId;
    }

    public String getDistributionRegion() {
        return distributionRegion;
    }

    public void setDistributionRegion(String distributionRegion) {
        this.distributionRegion = distributionRegion;
    }

    public String getFreightRule() {
        return freightRule;
    }

    public void setFreightRule(String freightRule) {
        this.freightRule = freightRule;
    }

    public Long getFreightTemplateId() {
        return freightTemplateId;
    }

    public void setFreightTemplateId(Long freightTemplateId) {
        this.freightTemplateId = freightTemplateId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }
}
