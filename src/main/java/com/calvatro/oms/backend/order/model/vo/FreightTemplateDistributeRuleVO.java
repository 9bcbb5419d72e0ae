/*
 * Holds thirteen nullable properties, twelve BigDecimal amounts and one String, with plain
 * accessors. No arithmetic is done in this class.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class FreightTemplateDistributeRuleVO extends BaseVO {
    /**
     * BigDecimal.equals compares scale as well as value, so 5.0 and 5.00 are unequal under equals
     * while compareTo returns 0. Compare these amounts with compareTo.
     */
    private BigDecimal perUnitCost;
    private BigDecimal perUnit;
    private BigDecimal underUnitCost;
    private BigDecimal underUnit;
    /**
     * Any of these fields may be null, and calling add or multiply on a null reference throws
     * NullPointerException. Check each field before using it in arithmetic.
     */
    private BigDecimal defaultPrice;
    private BigDecimal defaultDistance;
    private BigDecimal addDistance;
    private BigDecimal addDisPrice;
    /**
     * BigDecimal is immutable, so sharing an instance between this object and a caller cannot
     * change the stored amount.
     */
    private BigDecimal onWeight;
    private BigDecimal defaultWeight;
    private BigDecimal addWeight;
    private BigDecimal addWeightPrice;
    /**
     * onUpAdd is the only String field, and this class does not parse it or convert it to a
     * number.
     */
    private String onUpAdd;

    public BigDecimal getPerUnitCost() {
        return perUnitCost;
    }

    public void setPerUnitCost(BigDecimal perUnitCost) {
        this.perUnitCost = perUnitCost;
    }

    public BigDecimal getPerUnit() {
        return perUnit;
    }

    public void setPerUnit(BigDecimal perUnit) {
        this.perUnit = perUnit;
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
}
