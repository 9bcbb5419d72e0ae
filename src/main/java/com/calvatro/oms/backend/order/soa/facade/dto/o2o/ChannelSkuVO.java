/*
 * Channel SKU value object that adds skuId, storeId and channelCode to the inherited itemId.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.o2o;

public class ChannelSkuVO extends AbstractChannelEntityVO {
    private String skuId;
    private Long storeId;
    /**
     * Hides the parent's storeMpId. The overriding accessors below read and write this field, so
     * the parent's copy is reachable only through super.
     */
    private Long storeMpId;
    private String channelCode;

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

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
