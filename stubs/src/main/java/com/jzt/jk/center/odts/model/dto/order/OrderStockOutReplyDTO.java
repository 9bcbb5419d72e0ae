// Stand-in for the JZT API type OrderStockOutReplyDTO (members its callers use).
package com.jzt.jk.center.odts.model.dto.order;

import java.util.List;

public class OrderStockOutReplyDTO {
    private String channelCode;
    private List<OrderStockOutReplyDTO.OutOfStockItem> items;
    private String merchantShopId;
    private String orderId;
    private String platformOrderId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<OrderStockOutReplyDTO.OutOfStockItem> getItems() {
        return items;
    }

    public void setItems(List<OrderStockOutReplyDTO.OutOfStockItem> items) {
        this.items = items;
    }

    public String getMerchantShopId() {
        return merchantShopId;
    }

    public void setMerchantShopId(String merchantShopId) {
        this.merchantShopId = merchantShopId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public static class OutOfStockItem {
        private Integer lackQuantity;
        private String platformSkuId;
        private Integer productItemNum;
        private String subOrderCode;

        public Integer getLackQuantity() {
            return lackQuantity;
        }

        public void setLackQuantity(Integer lackQuantity) {
            this.lackQuantity = lackQuantity;
        }

        public String getPlatformSkuId() {
            return platformSkuId;
        }

        public void setPlatformSkuId(String platformSkuId) {
            this.platformSkuId = platformSkuId;
        }

        public Integer getProductItemNum() {
            return productItemNum;
        }

        public void setProductItemNum(Integer productItemNum) {
            this.productItemNum = productItemNum;
        }

        public String getSubOrderCode() {
            return subOrderCode;
        }

        public void setSubOrderCode(String subOrderCode) {
            this.subOrderCode = subOrderCode;
        }
    }
}
