/*
 * Holds one freight template item as a flat set of BigDecimal amounts, Integer codes and text
 * fields, linked by freightTemplateId and merchantId; it extends BasePO. The class computes
 * nothing: each getter returns exactly what its setter last stored, so any charge worked out from
 * these amounts is done by the code that reads them. The numeric fields come in named pairs, such
 * as addWeight with addWeightPrice and perUnit with perUnitCost, which are only grouped by name
 * here.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class FreightTemplateItemPO extends BasePO {

    /**
     * All amounts are BigDecimal, so they keep the scale they were set with: equals treats 1.0 and
     * 1.00 as different, while compareTo treats them as equal, so numeric checks should use
     * compareTo.
     */
    private BigDecimal addDisPrice;
    private BigDecimal addDistance;
    private BigDecimal addWeight;
    private BigDecimal addWeightPrice;
    /**
     * An Integer code that stays null until set; no mapping from its numbers to a charging method
     * is kept here.
     */
    private Integer chargeWay;
    private BigDecimal defaultDistance;
    private BigDecimal defaultPrice;
    private BigDecimal defaultWeight;
    /**
     * Two String fields with no format check, so a blank or null code is stored as given.
     */
    private String distributionCode;
    private String distributionRegion;
    private String freightRule;
    /**
     * A Long id, null until set; auto-unboxing it into a long throws NullPointerException.
     */
    private Long freightTemplateId;
    private Integer isAvailable;
    private Long merchantId;
    /**
     * Kept as a String while onWeight beside it is a BigDecimal, so any numeric use of this text
     * needs parsing first.
     */
    private String onUpAdd;
    private BigDecimal onWeight;
    private BigDecimal perUnit;
    private BigDecimal perUnitCost;
    /**
     * templateType and type are separate Integer codes; setting one never changes the other.
     */
    private Integer templateType;
    private Integer type;
    /**
     * underUnit and underUnitCost may be null independently of the other pairs, since no setter
     * fills in a default.
     */
    private BigDecimal underUnit;
    private BigDecimal underUnitCost;

    public BigDecimal getAddDisPrice() {
        return addDisPrice;
    }

    public void setAddDisPrice(BigDecimal addDisPrice) {
        this.addDisPrice = addDisPrice;
    }

    public BigDecimal getAddDistance() {
        return addDistance;
    }

    public void setAddDistance(BigDecimal addDistance) {
        this.addDistance = addDistance;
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

    public Integer getChargeWay() {
        return chargeWay;
    }

    public void setChargeWay(Integer chargeWay) {
        this.chargeWay = chargeWay;
    }

    public BigDecimal getDefaultDistance() {
        return defaultDistance;
    }

    public void setDefaultDistance(BigDecimal defaultDistance) {
        this.defaultDistance = defaultDistance;
    }

    public BigDecimal getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(BigDecimal defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public BigDecimal getDefaultWeight() {
        return defaultWeight;
    }

    public void setDefaultWeight(BigDecimal defaultWeight) {
        this.defaultWeight = defaultWeight;
    }

    public String getDistributionCode() {
        return distributionCode;
    }

    public void setDistributionCode(String distributionCode) {
        this.distributionCode = distributionCode;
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

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getOnUpAdd() {
        return onUpAdd;
    }

    public void setOnUpAdd(String onUpAdd) {
        this.onUpAdd = onUpAdd;
    }

    public BigDecimal getOnWeight() {
        return onWeight;
    }

    public void setOnWeight(BigDecimal onWeight) {
        this.onWeight = onWeight;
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

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BigDecimal getUnderUnit() {
        return underUnit;
    }

    public void setUnderUnit(BigDecimal underUnit) {
        this.underUnit = underUnit;
    }

    public BigDecimal getUnderUnitCost() {
        return underUnitCost;
    }

    public void setUnderUnitCost(BigDecimal underUnitCost) {
        this.underUnitCost = underUnitCost;
    }

}
