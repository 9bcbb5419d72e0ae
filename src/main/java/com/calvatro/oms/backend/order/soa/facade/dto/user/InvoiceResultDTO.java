/*
 * Serializable bean holding one user's saved invoice information. It covers invoice type and
 * title, content choice, company tax and bank details, and the receiver's postal address split
 * into country, province, city and area. It also holds the audit outcome, paths to qualification
 * documents, and contact phones and email, some also in cipher form. It has no logic: every field
 * is read and written through a plain getter and setter, so the coding of the Integer fields and
 * any pairing between fields is left to callers.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.user;

import java.io.Serializable;

/**
 * Declares Serializable without a serialVersionUID, so the JVM computes one from the class shape.
 * Adding or removing a field changes that value, and instances serialized before the change then
 * fail to deserialize.
 */
public class InvoiceResultDTO implements Serializable {

    /**
     * Record id; nothing in this class assigns it, so it stays null until a caller sets it.
     */
    private Long id;

    /**
     * 用户Id
     */
    private Long userId;

    /**
     * 发票类型
     */
    private Integer invoiceType;

    /**
     * 发票抬头类型
     */
    private Integer invoiceTitleType;

    /**
     * 发票抬头
     */
    private String invoiceTitleContent;

    /**
     * 是否需要发票明细：1不需要 2需要
     */
    private Integer isNeedDetails;

    /**
     * 发票内容类型
     */
    private Integer invoiceContentId;

    /**
     * 发票内容
     */
    private String invoiceContent;

    /**
     * 是否默认：1是 2否
     */
    private Integer isDefauiltInvoiceInformation;

    /**
     * 单位名称
     */
    private String unitName;

    /**
     * 纳税人识别码
     */
    private String taxpayerIdentificationCode;

    /**
     * 注册地址
     */
    private String registerAddress;

    /**
     * 开户银行
     */
    private String bankDeposit;

    /**
     * 银行账户
     */
    private String bankAccount;

    /**
     * 开票顺序 1:按金额排序; 2:按品类排序；
     */
    private Integer invoiceSort;

    /**
     * 发票接收人详细地址
     */
    private String goodReceiverAddress;

    /**
     * 收货人邮编
     */
    private String goodReceiverPostcode;

    /**
     * 收货人名字
     */
    private String goodReceiverName;

    /**
     * 收货人电话
     */
    private String goodReceiverPhone;

    /**
     * 国家ID
     */
    private Long goodReceiverCountryId;

    /**
     * 国家
     */
    private String goodReceiverCountry;

    /**
     * 省份ID
     */
    private Long goodReceiverProvinceId;

    /**
     * 省份
     */
    private String goodReceiverProvince;

    /**
     * 城市ID
     */
    private Long goodReceiverCityId;

    /**
     * 城市
     */
    private String goodReceiverCity;

    /**
     * 地区ID
     */
    private Long goodReceiverAreaId;

    /**
     * 区县
     */
    private String goodReceiverArea;

    /**
     * 审批失败原因
     */
    private String auditFailureReason;

    /**
     * 审批状态
     */
    private Integer auditStatus;

    /**
     * 审批人id
     */
    private Long auditUserid;

    /**
     * 审批人名称
     */
    private String auditUsername;

    /**
     * 营业执照路径
     */
    private String registrationCertificatePath;

    /**
     * 一般纳税人证明路径
     */
    private String generalTaxpayerCertificatePath;

    /**
     * 增票资质路径
     */
    private String increaseTicketAuthorizePath;

    /**
     * 发票接收人手机号
     */
    private String invoiceRecevierMobile;

    /**
     * 发票接收人邮箱
     */
    private String invoiceRecevierEmail;

    /**
     * 银行资质路径
     */
    private String bankQualification;

    /**
     * 收货人手机号
     */
    private String goodReceiverMobile;

    /**
     * 密文收货人手机号
     */
    private String cipherGoodReceiverMobile;

    /**
     * 注册电话
     */
    private String registerPhone;

    /**
     * 密文注册电话
     */
    private String cipherRegisterPhone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * invoiceType and invoiceTitleType are raw Integer codes with no constants defined here, so
     * their meaning comes from the callers that set them.
     */
    public Integer getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public Integer getInvoiceTitleType() {
        return invoiceTitleType;
    }

    public void setInvoiceTitleType(Integer invoiceTitleType) {
        this.invoiceTitleType = invoiceTitleType;
    }

    public String getInvoiceTitleContent() {
        return invoiceTitleContent;
    }

    public void setInvoiceTitleContent(String invoiceTitleContent) {
        this.invoiceTitleContent = invoiceTitleContent;
    }

    /**
     * Only the codes 1 and 2 are documented, but null is also possible. Test with equals on a
     * boxed constant, since unboxing a null into int throws NullPointerException.
     */
    public Integer getIsNeedDetails() {
        return isNeedDetails;
    }

    public void setIsNeedDetails(Integer isNeedDetails) {
        this.isNeedDetails = isNeedDetails;
    }

    /**
     * invoiceContentId holds the code and invoiceContent the text. They are set separately and
     * never checked against each other here.
     */
    public Integer getInvoiceContentId() {
        return invoiceContentId;
    }

    public void setInvoiceContentId(Integer invoiceContentId) {
        this.invoiceContentId = invoiceContentId;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    /**
     * Same 1/2 Integer coding as isNeedDetails, with null also possible. The accessor keeps the
     * field's spelling, so bean-property mapping sees the name isDefauiltInvoiceInformation.
     */
    public Integer getIsDefauiltInvoiceInformation() {
        return isDefauiltInvoiceInformation;
    }

    public void setIsDefauiltInvoiceInformation(Integer isDefauiltInvoiceInformation) {
        this.isDefauiltInvoiceInformation = isDefauiltInvoiceInformation;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getTaxpayerIdentificationCode() {
        return taxpayerIdentificationCode;
    }

    public void setTaxpayerIdentificationCode(String taxpayerIdentificationCode) {
        this.taxpayerIdentificationCode = taxpayerIdentificationCode;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public String getBankDeposit() {
        return bankDeposit;
    }

    public void setBankDeposit(String bankDeposit) {
        this.bankDeposit = bankDeposit;
    }

    /**
     * bankDeposit and bankAccount are plain Strings stored as given, with no format check.
     */
    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    /**
     * Only the values 1 and 2 have a documented meaning. Any other Integer, or null, is stored
     * without a check.
     */
    public Integer getInvoiceSort() {
        return invoiceSort;
    }

    public void setInvoiceSort(Integer invoiceSort) {
        this.invoiceSort = invoiceSort;
    }

    /**
     * The receiver block starts with a free-text street address, postcode, name and phone. It is
     * followed by id and name pairs for country, province, city and area.
     */
    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverPostcode() {
        return goodReceiverPostcode;
    }

    public void setGoodReceiverPostcode(String goodReceiverPostcode) {
        this.goodReceiverPostcode = goodReceiverPostcode;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    /**
     * goodReceiverPhone is separate from goodReceiverMobile further down. The class keeps both,
     * and neither falls back to the other.
     */
    public String getGoodReceiverPhone() {
        return goodReceiverPhone;
    }

    public void setGoodReceiverPhone(String goodReceiverPhone) {
        this.goodReceiverPhone = goodReceiverPhone;
    }

    /**
     * Each region is stored as an id and a name in separate fields, and setting the id does not
     * update the name. A caller changing region must set both, for example goodReceiverCityId and
     * goodReceiverCity together.
     */
    public Long getGoodReceiverCountryId() {
        return goodReceiverCountryId;
    }

    public void setGoodReceiverCountryId(Long goodReceiverCountryId) {
        this.goodReceiverCountryId = goodReceiverCountryId;
    }

    public String getGoodReceiverCountry() {
        return goodReceiverCountry;
    }

    public void setGoodReceiverCountry(String goodReceiverCountry) {
        this.goodReceiverCountry = goodReceiverCountry;
    }

    public Long getGoodReceiverProvinceId() {
        return goodReceiverProvinceId;
    }

    public void setGoodReceiverProvinceId(Long goodReceiverProvinceId) {
        this.goodReceiverProvinceId = goodReceiverProvinceId;
    }

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public Long getGoodReceiverCityId() {
        return goodReceiverCityId;
    }

    public void setGoodReceiverCityId(Long goodReceiverCityId) {
        this.goodReceiverCityId = goodReceiverCityId;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    /**
     * The area pair is the lowest of the four region levels; its name field holds the county or
     * district.
     */
    public Long getGoodReceiverAreaId() {
        return goodReceiverAreaId;
    }

    public void setGoodReceiverAreaId(Long goodReceiverAreaId) {
        this.goodReceiverAreaId = goodReceiverAreaId;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    /**
     * auditFailureReason is kept regardless of auditStatus, and nothing here ties the reason to a
     * particular status value.
     */
    public String getAuditFailureReason() {
        return auditFailureReason;
    }

    public void setAuditFailureReason(String auditFailureReason) {
        this.auditFailureReason = auditFailureReason;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * auditUserid and auditUsername form another id and name pair, set independently like the
     * region pairs.
     */
    public Long getAuditUserid() {
        return auditUserid;
    }

    public void setAuditUserid(Long auditUserid) {
        this.auditUserid = auditUserid;
    }

    public String getAuditUsername() {
        return auditUsername;
    }

    public void setAuditUsername(String auditUsername) {
        this.auditUsername = auditUsername;
    }

    /**
     * Holds a path String, not file content. This class never opens or checks the path, and the
     * same holds for the two certificate paths that follow.
     */
    public String getRegistrationCertificatePath() {
        return registrationCertificatePath;
    }

    public void setRegistrationCertificatePath(String registrationCertificatePath) {
        this.registrationCertificatePath = registrationCertificatePath;
    }

    public String getGeneralTaxpayerCertificatePath() {
        return generalTaxpayerCertificatePath;
    }

    public void setGeneralTaxpayerCertificatePath(String generalTaxpayerCertificatePath) {
        this.generalTaxpayerCertificatePath = generalTaxpayerCertificatePath;
    }

    public String getIncreaseTicketAuthorizePath() {
        return increaseTicketAuthorizePath;
    }

    public void setIncreaseTicketAuthorizePath(String increaseTicketAuthorizePath) {
        this.increaseTicketAuthorizePath = increaseTicketAuthorizePath;
    }

    /**
     * The invoice receiver's mobile and email are kept apart from the goods receiver's contacts,
     * so the two may differ.
     */
    public String getInvoiceRecevierMobile() {
        return invoiceRecevierMobile;
    }

    public void setInvoiceRecevierMobile(String invoiceRecevierMobile) {
        this.invoiceRecevierMobile = invoiceRecevierMobile;
    }

    public String getInvoiceRecevierEmail() {
        return invoiceRecevierEmail;
    }

    public void setInvoiceRecevierEmail(String invoiceRecevierEmail) {
        this.invoiceRecevierEmail = invoiceRecevierEmail;
    }

    /**
     * Holds a path String like the three certificate fields above, and is likewise never opened or
     * checked here.
     */
    public String getBankQualification() {
        return bankQualification;
    }

    public void setBankQualification(String bankQualification) {
        this.bankQualification = bankQualification;
    }

    /**
     * goodReceiverMobile and cipherGoodReceiverMobile are independent fields, and no method here
     * encrypts or decrypts. A caller updating the plain number must set the cipher form itself,
     * and the reverse.
     */
    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getCipherGoodReceiverMobile() {
        return cipherGoodReceiverMobile;
    }

    public void setCipherGoodReceiverMobile(String cipherGoodReceiverMobile) {
        this.cipherGoodReceiverMobile = cipherGoodReceiverMobile;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public void setRegisterPhone(String registerPhone) {
        this.registerPhone = registerPhone;
    }

    /**
     * Same pairing as the mobile fields: registerPhone and cipherRegisterPhone are set separately,
     * and neither is derived from the other here.
     */
    public String getCipherRegisterPhone() {
        return cipherRegisterPhone;
    }

    public void setCipherRegisterPhone(String cipherRegisterPhone) {
        this.cipherRegisterPhone = cipherRegisterPhone;
    }

}
