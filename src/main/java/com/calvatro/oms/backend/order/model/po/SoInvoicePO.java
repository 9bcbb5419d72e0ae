/*
 * Holds an invoice request for an order: receiver contact and address fields; invoice title, type,
 * content, mode and status codes; bank and registration details; a tax id; amounts; PDF locations;
 * ERP info; and sync fields. Every accessor reads or writes its field directly. No value is
 * derived, checked or converted, and every field reads null until set.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;
import java.util.Date;

public class SoInvoicePO extends BasePO {

    /**
     * actualReturnAmount, freight and invoiceValue are separate BigDecimals, and nothing here
     * keeps invoiceValue in step with the other two. A caller that changes freight must adjust
     * invoiceValue itself when the two are meant to agree.
     */
    private BigDecimal actualReturnAmount;
    /**
     * auditStatus and invoiceStatus are separate Integer codes with no transition rules here, so
     * either can be set to any value in any order.
     */
    private Integer auditStatus;
    /**
     * bankAccount, bankDeposit, registerAddress, registerPhone and taxpayerIdentificationCode are
     * free Strings stored as given, with no format checks.
     */
    private String bankAccount;
    /**
     * This is only a path String; this class does not read or verify the file it names.
     */
    private String bankAcctOpenLicensePath;
    private String bankDeposit;
    /**
     * erpInvoiceInfo is a single String, and callers, not this class, build and parse any
     * structure inside it.
     */
    private String erpInvoiceInfo;
    private String extraCode;
    private BigDecimal freight;
    /**
     * The goodReceiver fields are set one by one, so replacing an address means setting each part.
     * Any part left unset keeps its old value, or null on a new object.
     */
    private String goodReceiverAddress;
    private String goodReceiverArea;
    private String goodReceiverCity;
    private String goodReceiverCountry;
    private String goodReceiverMail;
    private String goodReceiverMobile;
    private String goodReceiverName;
    private String goodReceiverPostcode;
    private String goodReceiverProvince;
    /**
     * invoiceCode, serialno and extraCode are independent String identifiers, and none of them is
     * generated here.
     */
    private String invoiceCode;
    private String invoiceContent;
    /**
     * invoiceContentId and invoiceContent are set separately, so the id and the text can disagree
     * unless the caller sets both.
     */
    private Integer invoiceContentId;
    /**
     * The setter keeps the caller's Date reference, so mutating that Date later also changes this
     * invoice's date.
     */
    private Date invoiceDate;
    /**
     * This reason is kept separately from invoiceStatus, so changing the status leaves any earlier
     * reason in place until it is reset through its setter.
     */
    private String invoiceFailedReason;
    private Integer invoiceMode;
    /**
     * invoiceNum and reopenNum are boxed counts with no bounds, and nothing increments them here.
     * Each change goes through its setter, and null must be handled before arithmetic such as
     * reopenNum + 1.
     */
    private Integer invoiceNum;
    private Integer invoiceStatus;
    private String invoiceTitleContent;
    /**
     * invoiceTitleType and invoiceTitleContent are independent, and nothing here requires a title
     * content for any title type.
     */
    private Integer invoiceTitleType;
    /**
     * invoiceType, thirdInvoiceType and type are three separate Integer codes, so setting one does
     * not change the others.
     */
    private Integer invoiceType;
    private BigDecimal invoiceValue;
    /**
     * The accessor names match this field's spelling exactly, so the JavaBeans property name is
     * isDefauiltInvoiceInformation. Renaming the field or its accessors changes that property name
     * for anything that looks it up by name.
     */
    private Integer isDefauiltInvoiceInformation;
    /**
     * The Integer is-prefixed fields use getIs and setIs accessors because JavaBeans uses the is
     * prefix only for getters returning primitive boolean. Their property names therefore keep the
     * is, as in isInvoice.
     */
    private Integer isInvoice;
    private Integer isNeedDetails;
    /**
     * Unlike the other is-prefixed fields this one is a String, so it cannot be compared directly
     * with an Integer flag, and its values are whatever text callers store.
     */
    private String isReturnFreight;
    private Integer isSendMail;
    private String orderCode;
    /**
     * pdfImgUrl and pdfUrl are independent Strings, so setting one does not fill the other.
     */
    private String pdfImgUrl;
    private String pdfUrl;
    private String registerAddress;
    private String registerPhone;
    private Integer reopenNum;
    private String serialno;
    /**
     * syncFlag and sysSource are stored as given, and nothing here changes syncFlag when other
     * fields change.
     */
    private Integer syncFlag;
    private String sysSource;
    private String taxpayerIdentificationCode;
    private Integer thirdInvoiceType;
    private Integer type;
    private String unitName;
    /**
     * userId is a Long id with no user object behind it in this class, and it reads null until
     * set.
     */
    private Long userId;

    public BigDecimal getActualReturnAmount() {
        return actualReturnAmount;
    }

    public void setActualReturnAmount(BigDecimal actualReturnAmount) {
        this.actualReturnAmount = actualReturnAmount;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankAcctOpenLicensePath() {
        return bankAcctOpenLicensePath;
    }

    public void setBankAcctOpenLicensePath(String bankAcctOpenLicensePath) {
        this.bankAcctOpenLicensePath = bankAcctOpenLicensePath;
    }

    public String getBankDeposit() {
        return bankDeposit;
    }

    public void setBankDeposit(String bankDeposit) {
        this.bankDeposit = bankDeposit;
    }

    public String getErpInvoiceInfo() {
        return erpInvoiceInfo;
    }

    public void setErpInvoiceInfo(String erpInvoiceInfo) {
        this.erpInvoiceInfo = erpInvoiceInfo;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverCountry() {
        return goodReceiverCountry;
    }

    public void setGoodReceiverCountry(String goodReceiverCountry) {
        this.goodReceiverCountry = goodReceiverCountry;
    }

    public String getGoodReceiverMail() {
        return goodReceiverMail;
    }

    public void setGoodReceiverMail(String goodReceiverMail) {
        this.goodReceiverMail = goodReceiverMail;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverPostcode() {
        return goodReceiverPostcode;
    }

    public void setGoodReceiverPostcode(String goodReceiverPostcode) {
        this.goodReceiverPostcode = goodReceiverPostcode;
    }

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public Integer getInvoiceContentId() {
        return invoiceContentId;
    }

    public void setInvoiceContentId(Integer invoiceContentId) {
        this.invoiceContentId = invoiceContentId;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceFailedReason() {
        return invoiceFailedReason;
    }

    public void setInvoiceFailedReason(String invoiceFailedReason) {
        this.invoiceFailedReason = invoiceFailedReason;
    }

    public Integer getInvoiceMode() {
        return invoiceMode;
    }

    public void setInvoiceMode(Integer invoiceMode) {
        this.invoiceMode = invoiceMode;
    }

    public Integer getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(Integer invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public Integer getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(Integer invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getInvoiceTitleContent() {
        return invoiceTitleContent;
    }

    public void setInvoiceTitleContent(String invoiceTitleContent) {
        this.invoiceTitleContent = invoiceTitleContent;
    }

    public Integer getInvoiceTitleType() {
        return invoiceTitleType;
    }

    public void setInvoiceTitleType(Integer invoiceTitleType) {
        this.invoiceTitleType = invoiceTitleType;
    }

    public Integer getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public BigDecimal getInvoiceValue() {
        return invoiceValue;
    }

    public void setInvoiceValue(BigDecimal invoiceValue) {
        this.invoiceValue = invoiceValue;
    }

    public Integer getIsDefauiltInvoiceInformation() {
        return isDefauiltInvoiceInformation;
    }

    public void setIsDefauiltInvoiceInformation(Integer isDefauiltInvoiceInformation) {
        this.isDefauiltInvoiceInformation = isDefauiltInvoiceInformation;
    }

    public Integer getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(Integer isInvoice) {
        this.isInvoice = isInvoice;
    }

    public Integer getIsNeedDetails() {
        return isNeedDetails;
    }

    public void setIsNeedDetails(Integer isNeedDetails) {
        this.isNeedDetails = isNeedDetails;
    }

    public String getIsReturnFreight() {
        return isReturnFreight;
    }

    public void setIsReturnFreight(String isReturnFreight) {
        this.isReturnFreight = isReturnFreight;
    }

    public Integer getIsSendMail() {
        return isSendMail;
    }

    public void setIsSendMail(Integer isSendMail) {
        this.isSendMail = isSendMail;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPdfImgUrl() {
        return pdfImgUrl;
    }

    public void setPdfImgUrl(String pdfImgUrl) {
        this.pdfImgUrl = pdfImgUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public void setRegisterPhone(String registerPhone) {
        this.registerPhone = registerPhone;
    }

    public Integer getReopenNum() {
        return reopenNum;
    }

    public void setReopenNum(Integer reopenNum) {
        this.reopenNum = reopenNum;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getTaxpayerIdentificationCode() {
        return taxpayerIdentificationCode;
    }

    public void setTaxpayerIdentificationCode(String taxpayerIdentificationCode) {
        this.taxpayerIdentificationCode = taxpayerIdentificationCode;
    }

    public Integer getThirdInvoiceType() {
        return thirdInvoiceType;
    }

    public void setThirdInvoiceType(Integer thirdInvoiceType) {
        this.thirdInvoiceType = thirdInvoiceType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
