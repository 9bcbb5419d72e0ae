// Stand-in for the JZT API type ThirdProductMappingDTO (members its callers use).
package com.jzt.jk.center.odts.model.dto.order;

public class ThirdProductMappingDTO {
    private String channelCode;
    private String deliverCode;
    private String price;
    private String skuId;
    private Long storeId;
    private Long storeMpId;
    private String thirdGoodsId;
    private String thirdGoodsName;
    private String thirdProductCode;
    private String updateUsername;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getDeliverCode() {
        return deliverCode;
    }

    public void setDeliverCode(String deliverCode) {
        this.deliverCode = deliverCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public String getThirdGoodsId() {
        return thirdGoodsId;
    }

    public void setThirdGoodsId(String thirdGoodsId) {
        this.thirdGoodsId = thirdGoodsId;
    }

    public String getThirdGoodsName() {
        return thirdGoodsName;
    }

    public void setThirdGoodsName(String thirdGoodsName) {
        this.thirdGoodsName = thirdGoodsName;
    }

    public String getThirdProductCode() {
        return thirdProductCode;
    }

    public void setThirdProductCode(String thirdProductCode) {
        this.thirdProductCode = thirdProductCode;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public void setThirdGoodsId(Long thirdGoodsId) {
        this.thirdGoodsId = thirdGoodsId == null ? null : thirdGoodsId.toString();
    }
}
