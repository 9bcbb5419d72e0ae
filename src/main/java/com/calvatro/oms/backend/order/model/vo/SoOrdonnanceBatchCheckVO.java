/*
 * Holds the input of a batch prescription check: the orders to check, one status, remark and title
 * applied to them, and signature coordinates. It is a mutable bean with plain accessors and no
 * validation.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;
import java.util.Map;

public class SoOrdonnanceBatchCheckVO extends BaseVO {
    /**
     * orderCodes is a single String. This class does not split it or check for duplicates.
     */
    private String orderCodes;
    private Integer checkStatus;
    private String remark;
    private String pharmacistCheckTitle;
    /**
     * Maps each String key to its own list of signature coordinates. Nothing here ties the keys to
     * the codes in orderCodes. The setter stores the caller's map, so later changes to that map
     * are visible through the getter.
     */
    private Map<String, List<SoOrdonnanceSignCoordinate>> signCoordinateMap;

    public String getOrderCodes() {
        return orderCodes;
    }

    public void setOrderCodes(String orderCodes) {
        this.orderCodes = orderCodes;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPharmacistCheckTitle() {
        return pharmacistCheckTitle;
    }

    public void setPharmacistCheckTitle(String pharmacistCheckTitle) {
        this.pharmacistCheckTitle = pharmacistCheckTitle;
    }

    public Map<String, List<SoOrdonnanceSignCoordinate>> getSignCoordinateMap() {
        return signCoordinateMap;
    }

    public void setSignCoordinateMap(Map<String, List<SoOrdonnanceSignCoordinate>> signCoordinateMap) {
        this.signCoordinateMap = signCoordinateMap;
    }
}
