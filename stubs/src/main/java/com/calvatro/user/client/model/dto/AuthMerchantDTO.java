// Stand-in for the user centre client's authorised-merchant DTO.
package com.calvatro.user.client.model.dto;

public class AuthMerchantDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long merchantId;
    private String merchantName;
    private Integer platformId;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }
}
