/*
 * Mutable holder that pairs order-level fields with a nested CheckDetail object carrying its own
 * order code and three Integer status fields. The outer object keeps the very CheckDetail
 * reference it is given, so a caller may fill the detail before or after calling setCheckDetail
 * and both paths see the same instance. Nothing ties the outer orderCode to the one inside
 * CheckDetail; each must be set on its own.
 */
package com.calvatro.oms.backend.order.model.po;

public class OrderSynchronizationPO {

    private String channelCode;
    /**
     * Starts null, so getCheckDetail().getOrderCode() throws NullPointerException until a
     * CheckDetail has been set.
     */
    private CheckDetail checkDetail;
    private Integer checkType;
    private String orderCode;
    private Integer orderStatus;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public CheckDetail getCheckDetail() {
        return checkDetail;
    }

    /**
     * Stores the given reference rather than a copy, so later changes to that CheckDetail show
     * through this object; passing null clears it.
     */
    public void setCheckDetail(CheckDetail checkDetail) {
        this.checkDetail = checkDetail;
    }

    public Integer getCheckType() {
        return checkType;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }


    /**
     * Declared static, so it can be built with new OrderSynchronizationPO.CheckDetail() without an
     * outer instance, and it holds no link back to the object that references it.
     */
    public static class CheckDetail {

        /**
         * Independent of the outer orderCode: setting one leaves the other unchanged, and the two
         * may differ.
         */
        private String orderCode;
        /**
         * The three status fields are boxed Integer, start null and accept any value, since no
         * setter limits their range.
         */
        private Integer checkDsERPStatus;
        private Integer checkMdtStatus;
        private Integer checkMdERPStatus;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public Integer getCheckDsERPStatus() {
            return checkDsERPStatus;
        }

        public void setCheckDsERPStatus(Integer checkDsERPStatus) {
            this.checkDsERPStatus = checkDsERPStatus;
        }

        public Integer getCheckMdtStatus() {
            return checkMdtStatus;
        }

        public void setCheckMdtStatus(Integer checkMdtStatus) {
            this.checkMdtStatus = checkMdtStatus;
        }

        public Integer getCheckMdERPStatus() {
            return checkMdERPStatus;
        }

        public void setCheckMdERPStatus(Integer checkMdERPStatus) {
            this.checkMdERPStatus = checkMdERPStatus;
        }
    }
}
