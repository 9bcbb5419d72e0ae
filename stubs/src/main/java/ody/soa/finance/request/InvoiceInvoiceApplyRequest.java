// Stand-in for the remote centre API type InvoiceInvoiceApplyRequest (members its callers use).
package ody.soa.finance.request;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.finance.FinanceService;
import ody.soa.util.IBaseModel;

public class InvoiceInvoiceApplyRequest implements SoaSdkRequest<FinanceService, Boolean>, IBaseModel<InvoiceInvoiceApplyRequest> {
    private String buyerAddress;
    private String buyerBankAccount;
    private String buyerBankAddress;
    private String buyerEmail;
    private String buyerMobile;
    private String buyerName;
    private String buyerTaxpayerIdentificationCode;
    private String buyerTel;
    private Integer buyerType;
    private Long companyId;
    private Integer invoiceBillingType;
    private String invoiceCode;
    private Integer invoiceFileType;
    private List<InvoiceInvoiceApplyRequest.InvoiceItemDTO> invoiceItemDTOs;
    private Integer invoiceType;
    private BigDecimal invoiceWithtaxAmount;
    private Long merchantId;
    private String orderCode;
    private Date orderCreateTime;
    private String proInvoiceCode;
    private Integer proInvoiceNo;
    private String proInvoiceTradeNo;
    private Long storeId;
    private String storeName;
    private Long userId;

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public void setBuyerAddress(String buyerAddress) {
        this.buyerAddress = buyerAddress;
    }

    public String getBuyerBankAccount() {
        return buyerBankAccount;
    }

    public void setBuyerBankAccount(String buyerBankAccount) {
        this.buyerBankAccount = buyerBankAccount;
    }

    public String getBuyerBankAddress() {
        return buyerBankAddress;
    }

    public void setBuyerBankAddress(String buyerBankAddress) {
        this.buyerBankAddress = buyerBankAddress;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public String getBuyerMobile() {
        return buyerMobile;
    }

    public void setBuyerMobile(String buyerMobile) {
        this.buyerMobile = buyerMobile;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerTaxpayerIdentificationCode() {
        return buyerTaxpayerIdentificationCode;
    }

    public void setBuyerTaxpayerIdentificationCode(String buyerTaxpayerIdentificationCode) {
        this.buyerTaxpayerIdentificationCode = buyerTaxpayerIdentificationCode;
    }

    public String getBuyerTel() {
        return buyerTel;
    }

    public void setBuyerTel(String buyerTel) {
        this.buyerTel = buyerTel;
    }

    public Integer getBuyerType() {
        return buyerType;
    }

    public void setBuyerType(Integer buyerType) {
        this.buyerType = buyerType;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getInvoiceBillingType() {
        return invoiceBillingType;
    }

    public void setInvoiceBillingType(Integer invoiceBillingType) {
        this.invoiceBillingType = invoiceBillingType;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public Integer getInvoiceFileType() {
        return invoiceFileType;
    }

    public void setInvoiceFileType(Integer invoiceFileType) {
        this.invoiceFileType = invoiceFileType;
    }

    public List<InvoiceInvoiceApplyRequest.InvoiceItemDTO> getInvoiceItemDTOs() {
        return invoiceItemDTOs;
    }

    public void setInvoiceItemDTOs(List<InvoiceInvoiceApplyRequest.InvoiceItemDTO> invoiceItemDTOs) {
        this.invoiceItemDTOs = invoiceItemDTOs;
    }

    public Integer getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public BigDecimal getInvoiceWithtaxAmount() {
        return invoiceWithtaxAmount;
    }

    public void setInvoiceWithtaxAmount(BigDecimal invoiceWithtaxAmount) {
        this.invoiceWithtaxAmount = invoiceWithtaxAmount;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getProInvoiceCode() {
        return proInvoiceCode;
    }

    public void setProInvoiceCode(String proInvoiceCode) {
        this.proInvoiceCode = proInvoiceCode;
    }

    public Integer getProInvoiceNo() {
        return proInvoiceNo;
    }

    public void setProInvoiceNo(Integer proInvoiceNo) {
        this.proInvoiceNo = proInvoiceNo;
    }

    public String getProInvoiceTradeNo() {
        return proInvoiceTradeNo;
    }

    public void setProInvoiceTradeNo(String proInvoiceTradeNo) {
        this.proInvoiceTradeNo = proInvoiceTradeNo;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "invoiceApply";
    }

    public static class InvoiceItemDTO {
        private BigDecimal itemCount;
        private String itemMpCode;
        private String itemName;
        private BigDecimal itemTaxRate;
        private String itemThirdMpCode;
        private Integer itemType;
        private String itemUnit;
        private BigDecimal itemWithTaxAmount;
        private BigDecimal itemWithTaxUnitAmount;
        private String taxGroupCode;
        private Long userId;

        public BigDecimal getItemCount() {
            return itemCount;
        }

        public void setItemCount(BigDecimal itemCount) {
            this.itemCount = itemCount;
        }

        public String getItemMpCode() {
            return itemMpCode;
        }

        public void setItemMpCode(String itemMpCode) {
            this.itemMpCode = itemMpCode;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public BigDecimal getItemTaxRate() {
            return itemTaxRate;
        }

        public void setItemTaxRate(BigDecimal itemTaxRate) {
            this.itemTaxRate = itemTaxRate;
        }

        public String getItemThirdMpCode() {
            return itemThirdMpCode;
        }

        public void setItemThirdMpCode(String itemThirdMpCode) {
            this.itemThirdMpCode = itemThirdMpCode;
        }

        public Integer getItemType() {
            return itemType;
        }

        public void setItemType(Integer itemType) {
            this.itemType = itemType;
        }

        public String getItemUnit() {
            return itemUnit;
        }

        public void setItemUnit(String itemUnit) {
            this.itemUnit = itemUnit;
        }

        public BigDecimal getItemWithTaxAmount() {
            return itemWithTaxAmount;
        }

        public void setItemWithTaxAmount(BigDecimal itemWithTaxAmount) {
            this.itemWithTaxAmount = itemWithTaxAmount;
        }

        public BigDecimal getItemWithTaxUnitAmount() {
            return itemWithTaxUnitAmount;
        }

        public void setItemWithTaxUnitAmount(BigDecimal itemWithTaxUnitAmount) {
            this.itemWithTaxUnitAmount = itemWithTaxUnitAmount;
        }

        public String getTaxGroupCode() {
            return taxGroupCode;
        }

        public void setTaxGroupCode(String taxGroupCode) {
            this.taxGroupCode = taxGroupCode;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }
    }
}
