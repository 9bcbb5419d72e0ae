/*
 * Holds a strategy entry scoped by merchant, store, channel item and outMpCusSkuId, with a
 * startTime and endTime, an isAvailable flag, a type and a sysSource. The class only stores these
 * values: it never checks that startTime comes before endTime, and it never tests whether a date
 * falls between them.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class ExceptionWorkOrderStrategyPO extends BasePO {

    private String channelItemCode;
    private String channelName;
    /**
     * endTime and startTime are mutable Dates shared by reference, and either may be null. Passing
     * a null Date to Date.before or Date.after throws NullPointerException, so any range check has
     * to handle a missing bound first.
     */
    private Date endTime;
    private Integer isAvailable;
    private Long merchantId;
    private String merchantName;
    /**
     * This is kept as a String, unlike merchantId and storeId, which are Long.
     */
    private String outMpCusSkuId;
    private Date startTime;
    private Long storeId;
    private String storeName;
    private String strategyName;
    private String sysSource;
    /**
     * This is a raw Integer with no mapping in this class, so its meaning comes from the code that
     * sets it.
     */
    private Integer type;

    public String getChannelItemCode() {
        return channelItemCode;
    }

    public void setChannelItemCode(String channelItemCode) {
        this.channelItemCode = channelItemCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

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

    public String getOutMpCusSkuId() {
        return outMpCusSkuId;
    }

    public void setOutMpCusSkuId(String outMpCusSkuId) {
        this.outMpCusSkuId = outMpCusSkuId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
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

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
