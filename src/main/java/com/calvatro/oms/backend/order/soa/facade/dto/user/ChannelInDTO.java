/*
 * Jackson-bound input bean with a channel code string, an online/offline flag, a list of channel
 * modes and a company id. @JsonIgnoreProperties(ignoreUnknown = true) lets JSON with extra
 * properties deserialize instead of failing.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 渠道Code入参DTO
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelInDTO implements Serializable {
    /**
     * Holds a single String, unlike channelMode below, which is a List.
     */
    private String channelCodeList;
    private String onOrOffLine;
    private List<String> channelMode;
    private Long companyId;

    public String getOnOrOffLine() {
        return onOrOffLine;
    }

    public void setOnOrOffLine(String onOrOffLine) {
        this.onOrOffLine = onOrOffLine;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it modifies this bean.
     */
    public List<String> getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(List<String> channelMode) {
        this.channelMode = channelMode;
    }

    public String getChannelCodeList() {
        return channelCodeList;
    }

    public void setChannelCodeList(String channelCodeList) {
        this.channelCodeList = channelCodeList;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
}
