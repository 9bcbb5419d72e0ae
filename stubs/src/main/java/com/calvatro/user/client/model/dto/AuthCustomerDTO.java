// Stand-in for the user centre client's authorised-customer DTO.
package com.calvatro.user.client.model.dto;

public class AuthCustomerDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long merchantId;
    private Long customerId;
    private String customerCode;
    private String customerName;
    private Integer customerType;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Integer getCustomerType() {
        return customerType;
    }

    public void setCustomerType(Integer customerType) {
        this.customerType = customerType;
    }
}
