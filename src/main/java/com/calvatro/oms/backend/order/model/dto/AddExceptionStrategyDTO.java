/*
 * Holds the input for adding an exception strategy: a name, a store id, two lists of string codes,
 * an Integer type, and a start and end time. Each value is set and read through plain accessors,
 * with no checks or conversions in this class.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;
import java.util.List;

public class AddExceptionStrategyDTO implements IEntity {
    private String strategyName;
    private Long storeId;
    /**
     * Both code lists are stored and returned by reference, so a caller that edits the list it
     * passed in or got back also changes this object.
     */
    private List<String> channelItemCodeList;
    private List<String> outMpCusSkuIdList;
    private Integer type;
    /**
     * Date is mutable and is kept as given, so changing that Date object after setting it also
     * changes the value held here.
     */
    private Date startTime;
    private Date endTime;

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public List<String> getChannelItemCodeList() {
        return channelItemCodeList;
    }

    public void setChannelItemCodeList(List<String> channelItemCodeList) {
        this.channelItemCodeList = channelItemCodeList;
    }

    public List<String> getOutMpCusSkuIdList() {
        return outMpCusSkuIdList;
    }

    public void setOutMpCusSkuIdList(List<String> outMpCusSkuIdList) {
        this.outMpCusSkuIdList = outMpCusSkuIdList;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
