/*
 * Carries an order code, a delivery mode, a remark and a nested DeliveryInfo that groups courier
 * details, a status, a timestamp and cancellation data. DeliveryInfo is static and Serializable,
 * so it can be built on its own and attached with setDeliveryInfo; the getter returns that same
 * instance.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.io.Serializable;

public class OrderInstantDeliveryDTO implements IEntity {
    private String orderCode;
    /**
     * deliveryInfo stays null until set, so callers must check it before reading courier or status
     * fields.
     */
    private DeliveryInfo deliveryInfo;
    private Integer deliveryMode;
    private String remark;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public Integer getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(Integer deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public static class DeliveryInfo implements Serializable {
        /**
         * status is a boxed Integer whose values are not checked here.
         */
        private Integer status;
        private String courierName;
        private String courierPhone;
        /**
         * timestamp is a boxed Long; this class fixes neither its unit nor its range.
         */
        private Long timestamp;
        /**
         * cancelReason and cancelReasonId are separate fields; setting one neither fills nor
         * clears the other.
         */
        private String cancelReason;
        /**
         * mtPeisongId is held as a String and never parsed.
         */
        private String mtPeisongId;
        private Long cancelReasonId;

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getCourierName() {
            return courierName;
        }

        public void setCourierName(String courierName) {
            this.courierName = courierName;
        }

        public String getCourierPhone() {
            return courierPhone;
        }

        public void setCourierPhone(String courierPhone) {
            this.courierPhone = courierPhone;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getMtPeisongId() {
            return mtPeisongId;
        }

        public void setMtPeisongId(String mtPeisongId) {
            this.mtPeisongId = mtPeisongId;
        }

        public Long getCancelReasonId() {
            return cancelReasonId;
        }

        public void setCancelReasonId(Long cancelReasonId) {
            this.cancelReasonId = cancelReasonId;
        }
    }
}
