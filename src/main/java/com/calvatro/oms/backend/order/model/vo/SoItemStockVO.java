/*
 * Describes stock for one order line at one warehouse: warehouse id, code and name, a priority
 * level, stock and available counts, a store id and a wmsSwitch value. Every field is a plain get
 * and set, except that wmsSwitch also has a String setter that parses text into the same Integer
 * field.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoItemStockVO extends BaseVO {
    private Long warehouseId;
    private Integer wmsSwitch;
    /**
     * availableNum and stockNum are separate values. Nothing here keeps availableNum at or below
     * stockNum, so 8 available against a stock of 5 is stored as given.
     */
    private BigDecimal availableNum;
    private Long soItemId;
    private String warehouseCode;
    private String warehouseName;
    /**
     * priorLevel is an unchecked Integer. Sorting records by it must handle null, because
     * natural-order comparison of a null Integer throws NullPointerException.
     */
    private Integer priorLevel;
    private BigDecimal stockNum;
    private Long storeId;

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    /**
     * Parses the text with Integer.valueOf, so "1" becomes 1 and signed forms such as "-1" are
     * accepted. An empty string, padded text like " 1", or any non-numeric text throws
     * NumberFormatException before assignment, which leaves the field unchanged. A null argument
     * maps straight to null. A literal call setWmsSwitch(null) does not compile because both
     * overloads match, so cast the null to String or Integer.
     */
    public void setWmsSwitch(String wmsSwitch) {
        this.wmsSwitch = wmsSwitch == null ? null : Integer.valueOf(wmsSwitch);
    }

    public Integer getWmsSwitch() {
        return wmsSwitch;
    }

    /**
     * This Integer overload stores the value as is, with no range check.
     */
    public void setWmsSwitch(Integer wmsSwitch) {
        this.wmsSwitch = wmsSwitch;
    }

    public BigDecimal getAvailableNum() {
        return availableNum;
    }

    public void setAvailableNum(BigDecimal availableNum) {
        this.availableNum = availableNum;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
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

    public Integer getPriorLevel() {
        return priorLevel;
    }

    public void setPriorLevel(Integer priorLevel) {
        this.priorLevel = priorLevel;
    }

    public BigDecimal getStockNum() {
        return stockNum;
    }

    public void setStockNum(BigDecimal stockNum) {
        this.stockNum = stockNum;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }
}
