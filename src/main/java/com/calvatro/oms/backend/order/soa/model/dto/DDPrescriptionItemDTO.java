/*
 * Holds one prescription as a flat set of Strings, boxed numbers and one drug list, plus two
 * static nested types: OnlineDrugInfoDTO, which fills that list, and DiagnosisResult, a name and
 * code pair. Nothing is computed or validated; every getter returns its field as stored and every
 * setter overwrites it, so nulls, empty strings and codes outside the ranges named in the
 * annotations pass through unchanged. The Swagger annotations only describe the fields for
 * generated API docs. The class and both nested types implement Serializable, so drug list
 * elements do not block Java serialization of the whole object.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 处方单的对象实体类
 */
public class DDPrescriptionItemDTO implements Serializable {

    /**
     * Kept as a String, as is createTime, so no date format is parsed or enforced; the text the
     * sender supplies is stored and returned unchanged.
     */
    @ApiModelProperty(value = "审核通过时间")
    private String approveTime;

    @ApiModelProperty(value = "审方药师")
    private String checkNameUrl;

    @ApiModelProperty(value = "开方时间")
    private String createTime;

    /**
     * This user id is a String while partnerId and patientId are Long, so comparing ids across
     * these fields needs an explicit conversion.
     */
    @ApiModelProperty(value = "用户id")
    private String customerUserId;

    @ApiModelProperty(value = "调配药师签名url")
    private String deployNameUrl;

    @ApiModelProperty(value = "科室编码")
    private String deptCode;

    @ApiModelProperty(value = "科室名称")
    private String deptName;

    @ApiModelProperty(value = "主要诊断")
    private String diagnosis;

    /**
     * Boxed Long, so it stays null until setId is called instead of defaulting to zero.
     */
    @ApiModelProperty(value = "主键")
    private Long id;

    /**
     * Stored as an Integer flag, not a boolean, so null, 0 and any other number are all accepted;
     * this class gives the values no meaning.
     */
    @ApiModelProperty(value = "是否支付")
    private Integer isPay;

    @ApiModelProperty(value = "发药药师签名url")
    private String offerNameUrl;

    @ApiModelProperty(value = "互联网医院code")
    private String onlineHospitalCode;

    @ApiModelProperty(value = "互联网医院code")
    private String onlineHospitalName;

    @ApiModelProperty(value = "订单id")
    private String orderId;

    @ApiModelProperty(value = "医生id")
    private Long partnerId;

    @ApiModelProperty(value = "医生名称")
    private String partnerName;

    @ApiModelProperty(value = "医生签名url")
    private String partnerNameUrl;

    /**
     * Age is free text, not a number, so no range check happens and the value may carry units or
     * be empty.
     */
    @ApiModelProperty(value = "病人年龄")
    private String patientAge;

    /**
     * An Integer code whose values are not listed here; null is kept as null.
     */
    @ApiModelProperty(value = "病人性别")
    private Integer patientGender;

    @ApiModelProperty(value = "患者id")
    private Long patientId;

    @ApiModelProperty(value = "患者名称")
    private String patientName;

    @ApiModelProperty(value = "就诊人门诊编号")
    private String patientOnlineHospitalCode;

    @ApiModelProperty(value = "电子处方编号")
    private String prescriptionCode;

    /**
     * Only codes 1 to 6 from the annotation carry a meaning, but the setter accepts any Integer or
     * null, so code reading the status must handle unknown values itself.
     */
    @ApiModelProperty(value = "1:一审; 2:二审通过; 3:二审不通过; 4:失效; 5:作废; 6:已使用")
    private Integer prescriptionStatus;

    /**
     * As with prescriptionStatus, the annotation names only code 1 and nothing limits the stored
     * value.
     */
    @ApiModelProperty(value = "1-普通处方笺")
    private Integer prescriptionType;

    /**
     * Each element is one OnlineDrugInfoDTO; the list stays null until set.
     */
    @ApiModelProperty(value = "药品列表")
    private List<OnlineDrugInfoDTO> prescriptionOnlineDrugInfoList;

    @ApiModelProperty(value = "处方笺图片url")
    private String imgUrl;

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object.
     */
    public List<OnlineDrugInfoDTO> getPrescriptionOnlineDrugInfoList() {
        return prescriptionOnlineDrugInfoList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setPrescriptionOnlineDrugInfoList(List<OnlineDrugInfoDTO> prescriptionOnlineDrugInfoList) {
        this.prescriptionOnlineDrugInfoList = prescriptionOnlineDrugInfoList;
    }

    /**
     * A diagnosis name and code held as two Strings, with no check that they belong together.
     */
    public static class DiagnosisResult implements Serializable {

        @ApiModelProperty(value = "诊断名称")
        private String name;

        @ApiModelProperty(value = "诊断code")
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Wraps both values in single quotes, so a name X with an unset code prints
         * DiagnosisResult{name='X', code='null'}.
         */
        @Override
        public String toString() {
            return "DiagnosisResult{" +
                    "name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }

    /**
     * One drug line of the prescription, as held in prescriptionOnlineDrugInfoList; like the outer
     * class it only stores values.
     */
    @ApiModel("处方药列表")
    public static class OnlineDrugInfoDTO implements Serializable {

        @ApiModelProperty(value = "审核返回信息")
        private String checkMessage;

        /**
         * The annotation lists numeric codes 1 to 10, but the field is a String, so a code arrives
         * as text such as "2" and nothing checks the range.
         */
        @ApiModelProperty(value = "给药时间 1-饭前、2-饭后、3-餐时、4-清晨空腹、5-上午、6-下午、7-睡前、8-每晚、9-立即、10-必要时")
        private String doseTime;

        @ApiModelProperty(value = "药品编码")
        private String drugCode;

        @ApiModelProperty(value = "药店生产名称")
        private String drugFactory;

        /**
         * The only property here whose annotation has no value, so the generated API docs show no
         * description for it.
         */
        @ApiModelProperty
        private String drugImageUrl;

        @ApiModelProperty(value = "药店名称")
        private String drugName;

        /**
         * Quantity and drugPrice are kept apart and this class never multiplies them, so any line
         * total is left to the caller.
         */
        @ApiModelProperty(value = "药品数量")
        private Integer drugNum;

        /**
         * BigDecimal avoids binary rounding of the price; no scale is fixed, so 12.5 and 12.50 are
         * not equal under equals.
         */
        @ApiModelProperty(value = "药品价格")
        private BigDecimal drugPrice;

        /**
         * Codes 1 and 2 come from the annotation; the setter still accepts any Integer or null.
         */
        @ApiModelProperty(value = "药品类型1-O2O 2-B2C")
        private Integer drugType;

        @ApiModelProperty(value = "药品单位")
        private String drugUnit;

        /**
         * This code and medicationFrequencyName have separate setters, so nothing keeps them
         * consistent and a caller may set one without the other.
         */
        @ApiModelProperty(value = "用药频次code")
        private String medicationFrequencyCode;

        @ApiModelProperty(value = "用药频次名称：每日一次，每日二次，每日三次，每日四次，每4小时一次，每6小时一次，每8小时一次，每2日一次，每3日一次，必要时，其他")
        private String medicationFrequencyName;

        /**
         * The dose is text rather than a number and its unit is a separate String, so 0.5 of a
         * tablet is stored as two unrelated strings.
         */
        @ApiModelProperty(value = "一次用量")
        private String onceDose;

        @ApiModelProperty(value = "一次用量单位")
        private String onceUnit;

        @ApiModelProperty(value = "备注")
        private String remark;

        @ApiModelProperty(value = "给药途径名称")
        private String drugRouteName;

        /**
         * Like the frequency pair, the route code and route name are set separately with no link
         * between them.
         */
        @ApiModelProperty(value = "给药途径code")
        private String drugRouteCode;

        public String getDrugRouteCode() {
            return drugRouteCode;
        }

        public String getDrugRouteName() {
            return drugRouteName;
        }

        public void setDrugRouteCode(String drugRouteCode) {
            this.drugRouteCode = drugRouteCode;
        }

        public void setDrugRouteName(String drugRouteName) {
            this.drugRouteName = drugRouteName;
        }

        public String getCheckMessage() {
            return checkMessage;
        }

        public void setCheckMessage(String checkMessage) {
            this.checkMessage = checkMessage;
        }

        public String getDoseTime() {
            return doseTime;
        }

        public void setDoseTime(String doseTime) {
            this.doseTime = doseTime;
        }

        public String getDrugCode() {
            return drugCode;
        }

        public void setDrugCode(String drugCode) {
            this.drugCode = drugCode;
        }

        public String getDrugFactory() {
            return drugFactory;
        }

        public void setDrugFactory(String drugFactory) {
            this.drugFactory = drugFactory;
        }

        public String getDrugImageUrl() {
            return drugImageUrl;
        }

        public void setDrugImageUrl(String drugImageUrl) {
            this.drugImageUrl = drugImageUrl;
        }

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public Integer getDrugNum() {
            return drugNum;
        }

        public void setDrugNum(Integer drugNum) {
            this.drugNum = drugNum;
        }

        public BigDecimal getDrugPrice() {
            return drugPrice;
        }

        public void setDrugPrice(BigDecimal drugPrice) {
            this.drugPrice = drugPrice;
        }

        public Integer getDrugType() {
            return drugType;
        }

        public void setDrugType(Integer drugType) {
            this.drugType = drugType;
        }

        public String getDrugUnit() {
            return drugUnit;
        }

        public void setDrugUnit(String drugUnit) {
            this.drugUnit = drugUnit;
        }

        public String getMedicationFrequencyCode() {
            return medicationFrequencyCode;
        }

        public void setMedicationFrequencyCode(String medicationFrequencyCode) {
            this.medicationFrequencyCode = medicationFrequencyCode;
        }

        public String getMedicationFrequencyName() {
            return medicationFrequencyName;
        }

        public void setMedicationFrequencyName(String medicationFrequencyName) {
            this.medicationFrequencyName = medicationFrequencyName;
        }

        public String getOnceDose() {
            return onceDose;
        }

        public void setOnceDose(String onceDose) {
            this.onceDose = onceDose;
        }

        public String getOnceUnit() {
            return onceUnit;
        }

        public void setOnceUnit(String onceUnit) {
            this.onceUnit = onceUnit;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Prints all 17 fields in declaration order; Strings sit in single quotes while drugNum,
         * drugPrice and drugType do not, so two units at 12.50 show as drugNum=2, drugPrice=12.50,
         * and unset fields print as null or 'null'.
         */
        @Override
        public String toString() {
            return "OnlineDrugInfoDTO{" +
                    "checkMessage='" + checkMessage + '\'' +
                    ", doseTime='" + doseTime + '\'' +
                    ", drugCode='" + drugCode + '\'' +
                    ", drugFactory='" + drugFactory + '\'' +
                    ", drugImageUrl='" + drugImageUrl + '\'' +
                    ", drugName='" + drugName + '\'' +
                    ", drugNum=" + drugNum +
                    ", drugPrice=" + drugPrice +
                    ", drugType=" + drugType +
                    ", drugUnit='" + drugUnit + '\'' +
                    ", medicationFrequencyCode='" + medicationFrequencyCode + '\'' +
                    ", medicationFrequencyName='" + medicationFrequencyName + '\'' +
                    ", onceDose='" + onceDose + '\'' +
                    ", onceUnit='" + onceUnit + '\'' +
                    ", remark='" + remark + '\'' +
                    ", drugRouteName='" + drugRouteName + '\'' +
                    ", drugRouteCode='" + drugRouteCode + '\'' +
                    '}';
        }
    }

    /**
     * The outer accessors from here on are plain field reads and writes; none trims, validates or
     * copies.
     */
    public String getCheckNameUrl() {
        return checkNameUrl;
    }

    public void setCheckNameUrl(String checkNameUrl) {
        this.checkNameUrl = checkNameUrl;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public String getDeployNameUrl() {
        return deployNameUrl;
    }

    public void setDeployNameUrl(String deployNameUrl) {
        this.deployNameUrl = deployNameUrl;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * Returns null when never set, and unboxing that into a primitive long throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Nullable like the other boxed codes, so check for null before comparing with an int.
     */
    public Integer getIsPay() {
        return isPay;
    }

    public void setIsPay(Integer isPay) {
        this.isPay = isPay;
    }

    public String getOfferNameUrl() {
        return offerNameUrl;
    }

    public void setOfferNameUrl(String offerNameUrl) {
        this.offerNameUrl = offerNameUrl;
    }

    public String getOnlineHospitalCode() {
        return onlineHospitalCode;
    }

    public void setOnlineHospitalCode(String onlineHospitalCode) {
        this.onlineHospitalCode = onlineHospitalCode;
    }

    public String getOnlineHospitalName() {
        return onlineHospitalName;
    }

    public void setOnlineHospitalName(String onlineHospitalName) {
        this.onlineHospitalName = onlineHospitalName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Long partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerNameUrl() {
        return partnerNameUrl;
    }

    public void setPartnerNameUrl(String partnerNameUrl) {
        this.partnerNameUrl = partnerNameUrl;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public Integer getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(Integer patientGender) {
        this.patientGender = patientGender;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientOnlineHospitalCode() {
        return patientOnlineHospitalCode;
    }

    public void setPatientOnlineHospitalCode(String patientOnlineHospitalCode) {
        this.patientOnlineHospitalCode = patientOnlineHospitalCode;
    }

    public String getPrescriptionCode() {
        return prescriptionCode;
    }

    public void setPrescriptionCode(String prescriptionCode) {
        this.prescriptionCode = prescriptionCode;
    }

    /**
     * Returns the raw code; null means nothing was set or null was set explicitly.
     */
    public Integer getPrescriptionStatus() {
        return prescriptionStatus;
    }

    public void setPrescriptionStatus(Integer prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
    }

    public Integer getPrescriptionType() {
        return prescriptionType;
    }

    public void setPrescriptionType(Integer prescriptionType) {
        this.prescriptionType = prescriptionType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Overwrites without checks, so passing null clears the image URL.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
