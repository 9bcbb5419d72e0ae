/*
 * Describes one lottery-count operation tied to an order: the activity, the draw record, the order
 * code and an operation type code. It is a serializable bean with a one-line toString.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;

public class LotterySODTO implements Serializable {

    private static final long serialVersionUID = -1666114395383106131L;

    private Long activityId;//活动id

    private Long drawRecordId;//抽奖记录id

    private String orderCode;//订单号

    /**
     * Stored as an Integer with no check, so null and values outside the listed codes are
     * accepted.
     */
    private Integer operationType;//1锁定次数，2解锁次数，3取消订单解锁

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getDrawRecordId() {
        return drawRecordId;
    }

    public void setDrawRecordId(Long drawRecordId) {
        this.drawRecordId = drawRecordId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    @Override
    public String toString() {
        // orderCode is quoted and the numbers are not, e.g. LotterySODTO{activityId=5,
        // drawRecordId=9, orderCode='A1', operationType=2}.
        return "LotterySODTO{" +
                "activityId=" + activityId +
                ", drawRecordId=" + drawRecordId +
                ", orderCode='" + orderCode + '\'' +
                ", operationType=" + operationType +
                '}';
    }
}
