/*
 * Extends OrderInvoicePO with invoice detail as a mutable bean: payer and company data, bank
 * details, type codes, totals and tax, and a list of InvoiceItem entries. It inherits eInvoiceUrl,
 * platformOrderId, serBizNo and serProdNo from its parent. No method computes or checks anything,
 * so sumPrice, sumTax and taxRate are stored independently and the item list is never summed.
 */
package com.calvatro.oms.backend.order.model.po.pop;

import java.math.BigDecimal;
import java.util.List;

public class PddOrderInvoicePO extends OrderInvoicePO {

    private String bankAccount;
    private String bankName;
    /**
     * businessType, invoiceType and optType are Integer codes with no allowed values defined here;
     * null and any number are accepted.
     */
    private Integer businessType;
    private String companyAddress;
    private String companyMobile;
    /**
     * A Long rather than a Date, and this class does not fix its unit.
     */
    private Long invoiceDate;
    /**
     * Starts null, not as an empty list, so callers that iterate over it must check for null
     * first.
     */
    private List<InvoiceItem> invoiceItemList;
    private Integer invoiceType;
    private Integer optType;
    private String orderNo;
    private String payeeOperator;
    private String payerName;
    private String payerRegisterNo;
    /**
     * sumTax is not computed from sumPrice and taxRate. For example, sumPrice 100 and taxRate 0.13
     * do not make sumTax 13 unless a caller sets it. This class also does not fix whether taxRate
     * is a fraction such as 0.13 or a percentage such as 13.
     */
    private BigDecimal sumPrice;
    private BigDecimal sumTax;
    private BigDecimal taxRate;

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyMobile() {
        return companyMobile;
    }

    public void setCompanyMobile(String companyMobile) {
        this.companyMobile = companyMobile;
    }

    public Long getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Long invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object's items.
     */
    public List<InvoiceItem> getInvoiceItemList() {
        return invoiceItemList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setInvoiceItemList(List<InvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    public Integer getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public Integer getOptType() {
        return optType;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayeeOperator() {
        return payeeOperator;
    }

    public void setPayeeOperator(String payeeOperator) {
        this.payeeOperator = payeeOperator;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayerRegisterNo() {
        return payerRegisterNo;
    }

    public void setPayerRegisterNo(String payerRegisterNo) {
        this.payerRegisterNo = payerRegisterNo;
    }

    public BigDecimal getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(BigDecimal sumPrice) {
        this.sumPrice = sumPrice;
    }

    public BigDecimal getSumTax() {
        return sumTax;
    }

    public void setSumTax(BigDecimal sumTax) {
        this.sumTax = sumTax;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }


    /**
     * Static nested, so it can be created without a PddOrderInvoicePO instance; each entry holds
     * an amount, code, number, file content and XML URL, all as strings.
     */
    public static class InvoiceItem {

        /**
         * A String, unlike the outer BigDecimal totals, so no numeric check happens and nothing
         * ties it to sumPrice.
         */
        private String invoiceAmount;
        private String invoiceCode;
        /**
         * A plain String with no length limit, and any format of the content inside it is left to
         * the writer.
         */
        private String invoiceFileContent;
        private String invoiceNo;
        private String xmlUrl;

        public String getInvoiceAmount() {
            return invoiceAmount;
        }

        public void setInvoiceAmount(String invoiceAmount) {
            this.invoiceAmount = invoiceAmount;
        }

        public String getInvoiceCode() {
            return invoiceCode;
        }

        public void setInvoiceCode(String invoiceCode) {
            this.invoiceCode = invoiceCode;
        }

        public String getInvoiceFileContent() {
            return invoiceFileContent;
        }

        public void setInvoiceFileContent(String invoiceFileContent) {
            this.invoiceFileContent = invoiceFileContent;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public void setInvoiceNo(String invoiceNo) {
            this.invoiceNo = invoiceNo;
        }

        public String getXmlUrl() {
            return xmlUrl;
        }

        public void setXmlUrl(String xmlUrl) {
            this.xmlUrl = xmlUrl;
        }
    }
}
