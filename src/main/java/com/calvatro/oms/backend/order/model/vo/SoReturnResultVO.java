/*
 * Groups four String codes (returnCode, orderCode, outOrderCode, outReturnCode) with a list of
 * SoReturnResultItemVO lines in a mutable bean whose accessors store and return values unchanged.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class SoReturnResultVO extends BaseVO {
    private String returnCode;
    private List<SoReturnResultItemVO> items;
    private String orderCode;
    private String outOrderCode;
    private String outReturnCode;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Returns the stored list itself, or null when setItems was never called; adding to the result
     * changes this object's items, and setItems keeps the caller's list rather than a copy.
     */
    public List<SoReturnResultItemVO> getItems() {
        return items;
    }

    public void setItems(List<SoReturnResultItemVO> items) {
        this.items = items;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getOutReturnCode() {
        return outReturnCode;
    }

    public void setOutReturnCode(String outReturnCode) {
        this.outReturnCode = outReturnCode;
    }
}
