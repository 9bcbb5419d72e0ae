/*
 * Names an exception strategy by id and strategyName and carries two independent string lists,
 * channelItemCodeList and outMpCusSkuIdList; the class does not pair entries by position or
 * require either list to be non-null.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class UpdateExceptionStrategyDTO implements IEntity {
    private Long id;
    private String strategyName;
    /**
     * Entries are stored as given; duplicates and empty strings are not filtered here.
     */
    private List<String> channelItemCodeList;
    private List<String> outMpCusSkuIdList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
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
}
