// Stand-in for the JZT API type OrderStockInReplyDTO (members its callers use).
package com.jzt.jk.center.odts.model.dto.order;

import java.util.Date;
import java.util.List;

public class OrderStockInReplyDTO {
    private String channelCode;
    private String instorageTime;
    private String lgOrderCode;
    private String merchantShopId;
    private List<OrderStockInReplyDTO.OutOfStockItems> orderItems;
    private String platformOrderId;
    private String platformRefundId;
    private OrderStockInReplyDTO.ReceiverInfo receiverInfo;
    private OrderStockInReplyDTO.SenderInfo senderInfo;
    private String storeCode;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getInstorageTime() {
        return instorageTime;
    }

    public void setInstorageTime(String instorageTime) {
        this.instorageTime = instorageTime;
    }

    public String getLgOrderCode() {
        return lgOrderCode;
    }

    public void setLgOrderCode(String lgOrderCode) {
        this.lgOrderCode = lgOrderCode;
    }

    public String getMerchantShopId() {
        return merchantShopId;
    }

    public void setMerchantShopId(String merchantShopId) {
        this.merchantShopId = merchantShopId;
    }

    public List<OrderStockInReplyDTO.OutOfStockItems> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderStockInReplyDTO.OutOfStockItems> orderItems) {
        this.orderItems = orderItems;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getPlatformRefundId() {
        return platformRefundId;
    }

    public void setPlatformRefundId(String platformRefundId) {
        this.platformRefundId = platformRefundId;
    }

    public OrderStockInReplyDTO.ReceiverInfo getReceiverInfo() {
        return receiverInfo;
    }

    public void setReceiverInfo(OrderStockInReplyDTO.ReceiverInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public OrderStockInReplyDTO.SenderInfo getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(OrderStockInReplyDTO.SenderInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public static class InstorageDetail {
        private Integer receivedQuantity;
        private String storageType;

        public Integer getReceivedQuantity() {
            return receivedQuantity;
        }

        public void setReceivedQuantity(Integer receivedQuantity) {
            this.receivedQuantity = receivedQuantity;
        }

        public String getStorageType() {
            return storageType;
        }

        public void setStorageType(String storageType) {
            this.storageType = storageType;
        }
    }

    public static class OutOfStockItems {
        private Integer actualLackQuantity;
        private Integer actualReceivedQuantity;
        private String batchCode;
        private Date dueDate;
        private List<OrderStockInReplyDTO.InstorageDetail> instorageDetails;
        private Long itemId;
        private Long lgOrderGoodsId;
        private Long platformSkuId;
        private Date produceDate;
        private String subOrderCode;

        public Integer getActualLackQuantity() {
            return actualLackQuantity;
        }

        public void setActualLackQuantity(Integer actualLackQuantity) {
            this.actualLackQuantity = actualLackQuantity;
        }

        public Integer getActualReceivedQuantity() {
            return actualReceivedQuantity;
        }

        public void setActualReceivedQuantity(Integer actualReceivedQuantity) {
            this.actualReceivedQuantity = actualReceivedQuantity;
        }

        public String getBatchCode() {
            return batchCode;
        }

        public void setBatchCode(String batchCode) {
            this.batchCode = batchCode;
        }

        public Date getDueDate() {
            return dueDate;
        }

        public void setDueDate(Date dueDate) {
            this.dueDate = dueDate;
        }

        public List<OrderStockInReplyDTO.InstorageDetail> getInstorageDetails() {
            return instorageDetails;
        }

        public void setInstorageDetails(List<OrderStockInReplyDTO.InstorageDetail> instorageDetails) {
            this.instorageDetails = instorageDetails;
        }

        public Long getItemId() {
            return itemId;
        }

        public void setItemId(Long itemId) {
            this.itemId = itemId;
        }

        public Long getLgOrderGoodsId() {
            return lgOrderGoodsId;
        }

        public void setLgOrderGoodsId(Long lgOrderGoodsId) {
            this.lgOrderGoodsId = lgOrderGoodsId;
        }

        public Long getPlatformSkuId() {
            return platformSkuId;
        }

        public void setPlatformSkuId(Long platformSkuId) {
            this.platformSkuId = platformSkuId;
        }

        public Date getProduceDate() {
            return produceDate;
        }

        public void setProduceDate(Date produceDate) {
            this.produceDate = produceDate;
        }

        public String getSubOrderCode() {
            return subOrderCode;
        }

        public void setSubOrderCode(String subOrderCode) {
            this.subOrderCode = subOrderCode;
        }
    }

    public static class ReceiverInfo {
        private String receiverCity;
        private String receiverCountry;
        private String receiverName;
        private String receiverProvince;

        public String getReceiverCity() {
            return receiverCity;
        }

        public void setReceiverCity(String receiverCity) {
            this.receiverCity = receiverCity;
        }

        public String getReceiverCountry() {
            return receiverCountry;
        }

        public void setReceiverCountry(String receiverCountry) {
            this.receiverCountry = receiverCountry;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverProvince() {
            return receiverProvince;
        }

        public void setReceiverProvince(String receiverProvince) {
            this.receiverProvince = receiverProvince;
        }
    }

    public static class SenderInfo {
        private String senderCity;
        private String senderCountry;
        private String senderName;
        private String senderProvince;

        public String getSenderCity() {
            return senderCity;
        }

        public void setSenderCity(String senderCity) {
            this.senderCity = senderCity;
        }

        public String getSenderCountry() {
            return senderCountry;
        }

        public void setSenderCountry(String senderCountry) {
            this.senderCountry = senderCountry;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSenderProvince() {
            return senderProvince;
        }

        public void setSenderProvince(String senderProvince) {
            this.senderProvince = senderProvince;
        }
    }
}
