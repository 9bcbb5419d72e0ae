/*
 * Holds one warehouse tied to a store as a value object built on BaseVO, with its id, code, name,
 * a preferred-warehouse flag and a WMS switch, each read and written through plain accessors; the
 * switch alone can be set from either text or a number.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class StoreWarehouseVO extends BaseVO {
    private Integer preferredWarehouseFlag;
    private Long warehouseId;
    private String warehouseCode;
    private String warehouseName;
    private Integer wmsSwitch;

    public Integer getPreferredWarehouseFlag() {
        return preferredWarehouseFlag;
    }

    public void setPreferredWarehouseFlag(Integer preferredWarehouseFlag) {
        this.preferredWarehouseFlag = preferredWarehouseFlag;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    /**
     * Parses text with Integer.valueOf, so "1" stores 1 and null stays null, but a blank or
     * non-numeric string throws NumberFormatException.
     */
    public void setWmsSwitch(String wmsSwitch) {
        this.wmsSwitch = wmsSwitch == null ? null : Integer.valueOf(wmsSwitch);
    }

    public Integer getWmsSwitch() {
        return wmsSwitch;
    }

    public void setWmsSwitch(Integer wmsSwitch) {
        this.wmsSwitch = wmsSwitch;
    }
}
