/*
 * Links one sales order item id to a warehouse, given as id, code and name together. The class
 * only stores these four values and keeps nothing consistent between them.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoItemWarehouseDTO implements IEntity {
    /**
     * No id of its own is held here, so the item id is the only key this object carries.
     */
    private Long soItemId;
    private Long warehouseId;
    private String warehouseCode;
    private String warehouseName;

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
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
}
