/*
 * A persistent record extending BasePO that ties a rider call to an order through orderCode. It
 * holds a delivery flag, a delivery time and an operation status.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class CallRiderRecordPO extends BasePO {

    private Integer deliveryFlag;
    /**
     * java.util.Date is mutable, and the setter and getter pass the same Date object in and out.
     * Changing that object elsewhere therefore changes this record.
     */
    private Date deliveryTime;
    private Integer operationStatus;
    private String orderCode;

    public Integer getDeliveryFlag() {
        return deliveryFlag;
    }

    public void setDeliveryFlag(Integer deliveryFlag) {
        this.deliveryFlag = deliveryFlag;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Integer getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(Integer operationStatus) {
        this.operationStatus = operationStatus;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

}
