/*
 * Holds a prescription request for one order as two levels: top-level fields for the transaction
 * date, the patient, gender and eage values, diagResult, hospital, rxDoctor, rxPharmacist,
 * orderCode and rxCode, plus a list of item lines of the nested RxItemDTO type. Both levels are
 * filled only through setters, and no method checks, converts or defaults a value, so every field
 * starts null.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OdyOrderRxRequestVO extends BaseVO {
    /**
     * The date is kept as a String, and no parsing or format check happens here, so any text is
     * accepted.
     */
    private String txDate;
    private String patient;
    /**
     * Boxed Integer with no range check; it stays null until set.
     */
    private Integer gender;
    private String eage;
    private String diagResult;
    private String hospital;
    /**
     * setRxItems stores the caller's list reference itself, so later changes to that list show
     * through getRxItems; a request whose items were never set returns null rather than an empty
     * list.
     */
    private List<RxItemDTO> rxItems;
    private String rxDoctor;
    private String rxPharmacist;
    private String orderCode;
    private String rxCode;

    public String getTxDate() {
        return txDate;
    }

    public void setTxDate(String txDate) {
        this.txDate = txDate;
    }

    public String getPatient() {
        return patient;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getEage() {
        return eage;
    }

    public void setEage(String eage) {
        this.eage = eage;
    }

    public String getDiagResult() {
        return diagResult;
    }

    public void setDiagResult(String diagResult) {
        this.diagResult = diagResult;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public List<RxItemDTO> getRxItems() {
        return rxItems;
    }

    public void setRxItems(List<RxItemDTO> rxItems) {
        this.rxItems = rxItems;
    }

    public String getRxDoctor() {
        return rxDoctor;
    }

    public void setRxDoctor(String rxDoctor) {
        this.rxDoctor = rxDoctor;
    }

    public String getRxPharmacist() {
        return rxPharmacist;
    }

    public void setRxPharmacist(String rxPharmacist) {
        this.rxPharmacist = rxPharmacist;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRxCode() {
        return rxCode;
    }

    public void setRxCode(String rxCode) {
        this.rxCode = rxCode;
    }

    /**
     * Static nested class, so it is built as new OdyOrderRxRequestVO.RxItemDTO() without an outer
     * instance; it implements Serializable directly instead of extending BaseVO.
     */
    public static class RxItemDTO implements Serializable {
        private String goodsName;
        private String goodsSpec;
        private String usage;
        private String pinci;
        private String yongfa;
        /**
         * The quantity is a BigDecimal, so fractional amounts such as 0.5 fit; unit is a separate
         * free-text field that nothing checks against it.
         */
        private BigDecimal num;
        private String unit;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsSpec() {
            return goodsSpec;
        }

        public void setGoodsSpec(String goodsSpec) {
            this.goodsSpec = goodsSpec;
        }

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public String getPinci() {
            return pinci;
        }

        public void setPinci(String pinci) {
            this.pinci = pinci;
        }

        public String getYongfa() {
            return yongfa;
        }

        public void setYongfa(String yongfa) {
            this.yongfa = yongfa;
        }

        public BigDecimal getNum() {
            return num;
        }

        public void setNum(BigDecimal num) {
            this.num = num;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
