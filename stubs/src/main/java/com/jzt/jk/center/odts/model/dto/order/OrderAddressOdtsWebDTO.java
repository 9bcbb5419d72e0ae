// Stand-in for the JZT API type OrderAddressOdtsWebDTO (members its callers use).
package com.jzt.jk.center.odts.model.dto.order;

public class OrderAddressOdtsWebDTO {
    private String channelCode;
    private Integer level;
    private String merchantShopId;
    private Long parentId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getMerchantShopId() {
        return merchantShopId;
    }

    public void setMerchantShopId(String merchantShopId) {
        this.merchantShopId = merchantShopId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
