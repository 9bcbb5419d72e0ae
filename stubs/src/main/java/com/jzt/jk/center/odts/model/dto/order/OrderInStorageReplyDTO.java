// Stand-in for the JZT API type OrderInStorageReplyDTO (members its callers use).
package com.jzt.jk.center.odts.model.dto.order;

import java.util.Date;

public class OrderInStorageReplyDTO {
    private String afterSalesLogisticsNum;
    private String channelCode;
    private String merchantShopId;
    private String operateName;
    private Date operateTime;
    private String platformRefundId;
    private Date receivedTime;

    public String getAfterSalesLogisticsNum() {
        return afterSalesLogisticsNum;
    }

    public void setAfterSalesLogisticsNum(String afterSalesLogisticsNum) {
        this.afterSalesLogisticsNum = afterSalesLogisticsNum;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getMerchantShopId() {
        return merchantShopId;
    }

    public void setMerchantShopId(String merchantShopId) {
        this.merchantShopId = merchantShopId;
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getPlatformRefundId() {
        return platformRefundId;
    }

    public void setPlatformRefundId(String platformRefundId) {
        this.platformRefundId = platformRefundId;
    }

    public Date getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(Date receivedTime) {
        this.receivedTime = receivedTime;
    }
}
