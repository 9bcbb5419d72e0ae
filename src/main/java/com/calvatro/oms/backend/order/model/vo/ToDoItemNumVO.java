/*
 * Pairs a warehouse, given by id, code and name, with a BigDecimal count.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class ToDoItemNumVO extends BaseVO {
    private Long warehouseId;
    private String warehouseCode;
    private String warehouseName;
    /**
     * BigDecimal, so equals also compares scale: 5 and 5.0 are unequal under equals, but compareTo
     * returns 0. Calling add on a null num throws NullPointerException.
     */
    private BigDecimal num;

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

    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }
}
