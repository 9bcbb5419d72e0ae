/*
 * Mutable BasePO subclass associating a channelCode with three Integer flags, each null until set.
 * Nothing here enforces one record per channelCode or restricts the flag values.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class ReturnChannelConfigPO extends BasePO {

    private String channelCode;
    /**
     * Each flag accepts any Integer; a check such as Integer.valueOf(1).equals(getIsValid())
     * yields false for null instead of throwing, as unboxing would.
     */
    private Integer isSupportCreateReturnBill;
    private Integer isSupportPartReturn;
    private Integer isValid;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getIsSupportCreateReturnBill() {
        return isSupportCreateReturnBill;
    }

    public void setIsSupportCreateReturnBill(Integer isSupportCreateReturnBill) {
        this.isSupportCreateReturnBill = isSupportCreateReturnBill;
    }

    public Integer getIsSupportPartReturn() {
        return isSupportPartReturn;
    }

    public void setIsSupportPartReturn(Integer isSupportPartReturn) {
        this.isSupportPartReturn = isSupportPartReturn;
    }

    public Integer getIsValid() {
        return isValid;
    }

    public void setIsValid(Integer isValid) {
        this.isValid = isValid;
    }

}
