/*
 * Models a nested payload: the outer object holds one Data, which holds a list of erpSyncInfo
 * entries, each with an orderCodes text and two Integer statuses. Reaching an entry takes
 * getData() then getErpSyncInfos(), and either can return null if never set.
 */
package com.calvatro.oms.backend.order.model.po;

import java.util.List;

public class MDTHttpPO {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Static, so a Data can be built without an MDTHttpPO instance; the list passed to its setter
     * is kept as the same reference, not copied.
     */
    public static class Data {

        private List<erpSyncInfo> erpSyncInfos;

        public List<erpSyncInfo> getErpSyncInfos() {
            return erpSyncInfos;
        }

        public void setErpSyncInfos(List<erpSyncInfo> erpSyncInfos) {
            this.erpSyncInfos = erpSyncInfos;
        }
    }

    public static class erpSyncInfo {

        private String orderCodes;
        private Integer erpStatus;
        private Integer mdtStatus;

        public String getOrderCodes() {
            return orderCodes;
        }

        public void setOrderCodes(String orderCodes) {
            this.orderCodes = orderCodes;
        }

        public Integer getErpStatus() {
            return erpStatus;
        }

        public void setErpStatus(Integer erpStatus) {
            this.erpStatus = erpStatus;
        }

        public Integer getMdtStatus() {
            return mdtStatus;
        }

        public void setMdtStatus(Integer mdtStatus) {
            this.mdtStatus = mdtStatus;
        }
    }
}
