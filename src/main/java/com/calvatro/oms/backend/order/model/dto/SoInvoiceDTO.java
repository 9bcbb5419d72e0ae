/*
 * Carries one invoice for an order as a flat, mutable set of values: title and taxpayer data, bank
 * and registration details, amounts, the receiver's contact and address, status fields, results
 * such as PDF links, codes and a failure reason, and a list of SoInvoiceItemDTO lines. Each
 * accessor reads or writes its field directly, and no amount is summed or derived. invoicePrice,
 * invoiceValue, freight and actualReturnAmount therefore hold only what callers set. The item list
 * is stored by reference, so a caller that keeps and edits the list it passed in changes this
 * invoice's lines too.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SoInvoiceDTO implements IEntity {
    /**
     * invoiceMode, thirdInvoiceType, invoiceType and invoiceTitleType are Integer codes with no
     * values defined in this class. Null means unset.
     */
    private Integer invoiceMode;
    private Integer thirdInvoiceType;
    private Integer invoiceType;
    private Integer invoiceTitleType;
    /**
     * Stored as given, with no format or length check.
     */
    private String taxpayerIdentificationCode;
    private String invoiceTitleContent;
    /**
     * invoicePrice and invoiceValue are separate BigDecimal fields that nothing here keeps equal.
     * BigDecimal keeps cents exact, but its equals treats 1.0 and 1.00 as different, so compare
     * amounts with compareTo.
     */
    private BigDecimal invoicePrice;
    private String bankDeposit;
    private String bankAccount;
    private String invoiceContent;
    /**
     * The lines of this invoice. Each SoInvoiceItemDTO has its own orderCode and soInvoiceId, and
     * this class does not check them against its own orderCode and id.
     */
    private List<SoInvoiceItemDTO> soInvoiceItemDTOList;
    private String orderCode;
    private BigDecimal invoiceValue;
    private String extraCode;
    private Long userId;
    /**
     * An Integer flag rather than a boolean, so it may be null. No values are defined here.
     */
    private Integer isNeedDetails;
    private Integer invoiceContentId;
    /**
     * goodReceiverMobile and goodReceiverMail are plain Strings with no format check.
     */
    private String goodReceiverMobile;
    private String goodReceiverMail;
    /**
     * pdfUrl and pdfImgUrl are separate strings, and setting one does not set the other.
     */
    private String pdfUrl;
    /**
     * invoiceCode, orderCode, extraCode and serialno are independent strings. This class never
     * derives one from another.
     */
    private String invoiceCode;
    private String registerAddress;
    private String registerPhone;
    /**
     * The Long key of this record. userId and the ids on the item lines are set separately from
     * it.
     */
    private Long id;
    /**
     * Only a path string. No file is read or checked here.
     */
    private String bankAcctOpenLicensePath;
    /**
     * actualReturnAmount and freight keep whatever scale they are given. No rounding is applied,
     * so a value set as 12.5 comes back as 12.5, not 12.50.
     */
    private BigDecimal actualReturnAmount;
    /**
     * auditStatus and invoiceStatus are separate Integer codes. Nothing here updates one when the
     * other changes.
     */
    private Integer auditStatus;
    /**
     * One String whose content this class does not parse.
     */
    private String erpInvoiceInfo;
    private BigDecimal freight;
    /**
     * The receiver address is split across country, province, city, area, street address, postcode
     * and name fields. No field is built from the others, so a full address has to be joined by
     * the reader.
     */
    private String goodReceiverAddress;
    private String goodReceiverArea;
    private String goodReceiverCity;
    private String goodReceiverCountry;
    private String goodReceiverName;
    private String goodReceiverPostcode;
    private String goodReceiverProvince;
    /**
     * A mutable java.util.Date handed in and out as the same instance. Editing a returned Date
     * changes this invoice too.
     */
    private Date invoiceDate;
    private String invoiceFailedReason;
    /**
     * invoiceNum and reopenNum are Integer counts that start as null, not zero. Arithmetic on an
     * unset count through auto-unboxing throws NullPointerException.
     */
    private Integer invoiceNum;
    private Integer invoiceStatus;
    /**
     * isDefauiltInvoiceInformation, isInvoice and isSendMail are Integer flags, each null until
     * set. No values are defined here.
     */
    private Integer isDefauiltInvoiceInformation;
    private Integer isInvoice;
    /**
     * Unlike the Integer is- flags, this one is a String, so it must be compared with string
     * values, not numbers.
     */
    private String isReturnFreight;
    private Integer isSendMail;
    private String pdfImgUrl;
    private Integer reopenNum;
    /**
     * Stored as given and not generated here.
     */
    private String serialno;
    /**
     * An Integer code that is null until set. This class never changes it on its own.
     */
    private Integer syncFlag;
    /**
     * A String, unlike the Integer codes elsewhere in this class.
     */
    private String sysSource;
    /**
     * An Integer code separate from invoiceType. No values are defined here.
     */
    private Integer type;
    private String unitName;

    public Integer getInvoiceMode() {
        return invoiceMode;
    }

    public void setInvoiceMode(Integer invoiceMode) {
        this.invoiceMode = invoiceMode;
    }

    public Integer getThirdInvoiceType() {
        return thirdInvoiceType;
    }

    public void setThirdInvoiceType(Integer thirdInvoiceType) {
        this.thirdInvoiceType = thirdInvoiceType;
    }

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

    public String getTaxpayerIdentificationCode() {
        return taxpayerIdentificationCode;
    }

    public void setTaxpayerIdentificationCode(String taxpayerIdentificationCode) {
        this.taxpayerIdentificationCode = taxpayerIdentificationCode;
    }

    public String getInvoiceTitleContent() {
        return invoiceTitleContent;
    }

    public void setInvoiceTitleContent(String invoiceTitleContent) {
        this.invoiceTitleContent = invoiceTitleContent;
    }

    public BigDecimal getInvoicePrice() {
        return invoicePrice;
    }

    public void setInvoicePrice(BigDecimal invoicePrice) {
        this.invoicePrice = invoicePrice;
    }

    public String getBankDeposit() {
        return bankDeposit;
    }

    public void setBankDeposit(String bankDeposit) {
        this.bankDeposit = bankDeposit;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public List<SoInvoiceItemDTO> getSoInvoiceItemDTOList() {
        return soInvoiceItemDTOList;
    }

    public void setSoInvoiceItemDTOList(List<SoInvoiceItemDTO> soInvoiceItemDTOList) {
        this.soInvoiceItemDTOList = soInvoiceItemDTOList;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getInvoiceValue() {
        return invoiceValue;
    }

    public void setInvoiceValue(BigDecimal invoiceValue) {
        this.invoiceValue = invoiceValue;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getIsNeedDetails() {
        return isNeedDetails;
    }

    public void setIsNeedDetails(Integer isNeedDetails) {
        this.isNeedDetails = isNeedDetails;
    }

    public Integer getInvoiceContentId() {
        return invoiceContentId;
    }

    public void setInvoiceContentId(Integer invoiceContentId) {
        this.invoiceContentId = invoiceContentId;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodReceiverMail() {
        return goodReceiverMail;
    }

    public void setGoodReceiverMail(String goodReceiverMail) {
        this.goodReceiverMail = goodReceiverMail;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBankAcctOpenLicensePath() {
        return bankAcctOpenLicensePath;
    }

    public void setBankAcctOpenLicensePath(String bankAcctOpenLicensePath) {
        this.bankAcctOpenLicensePath = bankAcctOpenLicensePath;
    }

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

    public String getErpInvoiceInfo() {
        return erpInvoiceInfo;
    }

    public void setErpInvoiceInfo(String erpInvoiceInfo) {
        this.erpInvoiceInfo = erpInvoiceInfo;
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

    public String getPdfImgUrl() {
        return pdfImgUrl;
    }

    public void setPdfImgUrl(String pdfImgUrl) {
        this.pdfImgUrl = pdfImgUrl;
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
}
