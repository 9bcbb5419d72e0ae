/*
 * Flat holder for one item line: a product name, two standard strings, a decimal quantity, an
 * Integer type code and a String type code, each with a plain getter and setter and no validation
 * or conversion.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoOrdonnanceItemCheckingVO extends BaseVO {
    private String productCname;
    private String standard;
    private String medicalStandard;
    /**
     * BigDecimal keeps fractional quantities exact. Nothing sets a default, so the value is null
     * until a setter runs.
     */
    private BigDecimal productItemNum;
    /**
     * This type is an Integer code while medicalOtcType is free text. Neither is checked against
     * any set of values here.
     */
    private Integer medicineType;
    private String medicalOtcType;

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getMedicalStandard() {
        return medicalStandard;
    }

    public void setMedicalStandard(String medicalStandard) {
        this.medicalStandard = medicalStandard;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public Integer getMedicineType() {
        return medicineType;
    }

    public void setMedicineType(Integer medicineType) {
        this.medicineType = medicineType;
    }

    public String getMedicalOtcType() {
        return medicalOtcType;
    }

    public void setMedicalOtcType(String medicalOtcType) {
        this.medicalOtcType = medicalOtcType;
    }
}
