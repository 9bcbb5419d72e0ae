/*
 * Carries one order's delivery record: a platform order id, the serBizNo and serProdNo numbers, a
 * status string and a split-order flag, plus a list of logistics entries defined in the nested
 * Logistics class. Every member is a plain field with a getter and setter. Nothing is validated,
 * converted or defaulted, so each field stays null until a setter fills it.
 */
package com.calvatro.oms.backend.order.model.po.pop;

import java.util.List;

public class ZaDeliveryPO {

    /**
     * Boolean wrapper, so it has three states: true, false, or null when never set. A caller
     * writing if (getIsSplitOrder()) gets a NullPointerException on null through auto-unboxing.
     */
    private Boolean isSplitOrder;
    /**
     * The getter returns this very list rather than a copy, so edits the caller makes to it change
     * the record itself.
     */
    private List<Logistics> logisticsList;
    private String platformOrderId;
    private String serBizNo;
    private String serProdNo;
    private String status;

    public Boolean getIsSplitOrder() {
        return isSplitOrder;
    }

    public void setIsSplitOrder(Boolean isSplitOrder) {
        this.isSplitOrder = isSplitOrder;
    }

    public List<Logistics> getLogisticsList() {
        return logisticsList;
    }

    public void setLogisticsList(List<Logistics> logisticsList) {
        this.logisticsList = logisticsList;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getSerBizNo() {
        return serBizNo;
    }

    public void setSerBizNo(String serBizNo) {
        this.serBizNo = serBizNo;
    }

    public String getSerProdNo() {
        return serProdNo;
    }

    public void setSerProdNo(String serProdNo) {
        this.serProdNo = serProdNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Static nested, so entries are built with new ZaDeliveryPO.Logistics() without an outer
     * instance; each one is an element of logisticsList.
     */
    public static class Logistics {

        /**
         * Integer rather than boolean, so any int value or null may be stored; nothing in this
         * class restricts it.
         */
        private Integer isSync;
        private String logisticsCode;
        private String logisticsProviderCode;
        private String logisticsProviderName;
        private String recipientPhone;

        public Integer getIsSync() {
            return isSync;
        }

        public void setIsSync(Integer isSync) {
            this.isSync = isSync;
        }

        public String getLogisticsCode() {
            return logisticsCode;
        }

        public void setLogisticsCode(String logisticsCode) {
            this.logisticsCode = logisticsCode;
        }

        public String getLogisticsProviderCode() {
            return logisticsProviderCode;
        }

        public void setLogisticsProviderCode(String logisticsProviderCode) {
            this.logisticsProviderCode = logisticsProviderCode;
        }

        public String getLogisticsProviderName() {
            return logisticsProviderName;
        }

        public void setLogisticsProviderName(String logisticsProviderName) {
            this.logisticsProviderName = logisticsProviderName;
        }

        public String getRecipientPhone() {
            return recipientPhone;
        }

        public void setRecipientPhone(String recipientPhone) {
            this.recipientPhone = recipientPhone;
        }
    }
}
