/*
 * Holds return settings for channels: whether return bills can be created, whether partial returns
 * are allowed, a validity flag, a channel list or a single channel code, and the id of the
 * updating user. All accessors store and return values unchanged.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class ReturnChannelConfigVO extends BaseVO {
    /**
     * The three settings are Integer flags, so null is possible and no check limits them to
     * particular values.
     */
    private Integer isSupportCreateReturnBill;
    private Integer isValid;
    private Integer isSupportPartReturn;
    /**
     * channelList and channelCode can both be set; nothing here decides which one takes priority.
     */
    private List<ChannelModel> channelList;
    private String channelCode;
    private Long updateUserid;

    public Integer getIsSupportCreateReturnBill() {
        return isSupportCreateReturnBill;
    }

    public void setIsSupportCreateReturnBill(Integer isSupportCreateReturnBill) {
        this.isSupportCreateReturnBill = isSupportCreateReturnBill;
    }

    public Integer getIsValid() {
        return isValid;
    }

    public void setIsValid(Integer isValid) {
        this.isValid = isValid;
    }

    public Integer getIsSupportPartReturn() {
        return isSupportPartReturn;
    }

    public void setIsSupportPartReturn(Integer isSupportPartReturn) {
        this.isSupportPartReturn = isSupportPartReturn;
    }

    public List<ChannelModel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelModel> channelList) {
        this.channelList = channelList;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }
}
