/*
 * An envelope of two strings, type and system, around one package-exception detail record holding
 * order, package, contact, express and status values. Both levels are plain Serializable beans.
 * Every field is a String or a boxed type, so any of them is null until set, and nothing here
 * validates or derives a value.
 */
package com.calvatro.oms.backend.common.model.dto.event.request;

import java.io.Serializable;

public class KfEventRequest implements Serializable {
    /**
     * The nested detail record stays null until set, so read it only after a null check.
     */
    private ExceptionPackageRquest detail;
    private String type;
    private String system;

    public ExceptionPackageRquest getDetail() {
        return detail;
    }

    public void setDetail(ExceptionPackageRquest detail) {
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    /**
     * As a static nested class, it holds no reference to an enclosing KfEventRequest and
     * serialises on its own.
     */
    public static class ExceptionPackageRquest implements Serializable {
        private String orderCode;
        private String sysSource;
        private String packageCode;
        /**
         * payAmount is a Double, so amounts here are binary floating point, unlike the BigDecimal
         * amounts in OrderEventRequest. For example, 0.1 + 0.2 does not come out exactly as 0.3.
         */
        private Double payAmount;
        private String exceptionType;
        private String receiverUserName;
        /**
         * Receiver and order-taker phone numbers are kept as Strings, so leading zeros and
         * separators pass through unchanged.
         */
        private String receiverUserTel;
        private String channelServiceCode;
        private String takeOrderUserName;
        private String takeOrderUserTel;
        private String receiverAddress;
        /**
         * orderCode, packageCode and expressNo are independent String fields; nothing in this
         * class ties them together.
         */
        private String expressNo;
        /**
         * returnStatus and orderStatus are boxed Integers that are null when absent. Unboxing them
         * into int without a check throws NullPointerException.
         */
        private Integer returnStatus;
        private Integer orderStatus;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getSysSource() {
            return sysSource;
        }

        public void setSysSource(String sysSource) {
            this.sysSource = sysSource;
        }

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        public Double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(Double payAmount) {
            this.payAmount = payAmount;
        }

        public String getExceptionType() {
            return exceptionType;
        }

        public void setExceptionType(String exceptionType) {
            this.exceptionType = exceptionType;
        }

        public String getReceiverUserName() {
            return receiverUserName;
        }

        public void setReceiverUserName(String receiverUserName) {
            this.receiverUserName = receiverUserName;
        }

        public String getReceiverUserTel() {
            return receiverUserTel;
        }

        public void setReceiverUserTel(String receiverUserTel) {
            this.receiverUserTel = receiverUserTel;
        }

        public String getChannelServiceCode() {
            return channelServiceCode;
        }

        public void setChannelServiceCode(String channelServiceCode) {
            this.channelServiceCode = channelServiceCode;
        }

        public String getTakeOrderUserName() {
            return takeOrderUserName;
        }

        public void setTakeOrderUserName(String takeOrderUserName) {
            this.takeOrderUserName = takeOrderUserName;
        }

        public String getTakeOrderUserTel() {
            return takeOrderUserTel;
        }

        public void setTakeOrderUserTel(String takeOrderUserTel) {
            this.takeOrderUserTel = takeOrderUserTel;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public void setReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        public Integer getReturnStatus() {
            return returnStatus;
        }

        public void setReturnStatus(Integer returnStatus) {
            this.returnStatus = returnStatus;
        }

        public Integer getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(Integer orderStatus) {
            this.orderStatus = orderStatus;
        }
    }
}
