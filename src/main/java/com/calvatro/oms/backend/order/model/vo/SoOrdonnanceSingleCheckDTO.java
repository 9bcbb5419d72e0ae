/*
 * Carries the input for checking one order: an order code, an Integer check status, a title
 * string, a remark and a map of coordinate lists, all through plain accessors with no validation.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;
import java.util.Map;

public class SoOrdonnanceSingleCheckDTO extends BaseVO {
    private String orderCode;
    /**
     * The Integer status can be null, and no range is enforced here. Any meaning of its values
     * lies with the code that reads it.
     */
    private Integer checkStatus;
    private String pharmacistCheckTitle;
    private String remark;
    /**
     * Each String key maps to a list of SoOrdonnanceSignCoordinate, so one key can carry several
     * positions. The map is stored by reference and may be null or empty.
     */
    private Map<String, List<SoOrdonnanceSignCoordinate>> signCoordinateMap;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getPharmacistCheckTitle() {
        return pharmacistCheckTitle;
    }

    public void setPharmacistCheckTitle(String pharmacistCheckTitle) {
        this.pharmacistCheckTitle = pharmacistCheckTitle;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Map<String, List<SoOrdonnanceSignCoordinate>> getSignCoordinateMap() {
        return signCoordinateMap;
    }

    public void setSignCoordinateMap(Map<String, List<SoOrdonnanceSignCoordinate>> signCoordinateMap) {
        this.signCoordinateMap = signCoordinateMap;
    }
}
