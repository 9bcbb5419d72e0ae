/*
 * Reports stock for one product at one target store and warehouse, as a real quantity and an
 * available quantity, both BigDecimal. The class holds only these five fields behind plain getters
 * and setters.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import java.math.BigDecimal;

public class MpWarehouseStockOutDTO {
    private Long mpId;
    private Long targetStoreId;
    private Long targetWarehouseId;
    private BigDecimal realStockNum;
    private BigDecimal availableStockNum;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Long getTargetStoreId() {
        return targetStoreId;
    }

    public void setTargetStoreId(Long targetStoreId) {
        this.targetStoreId = targetStoreId;
    }

    public Long getTargetWarehouseId() {
        return targetWarehouseId;
    }

    public void setTargetWarehouseId(Long targetWarehouseId) {
        this.targetWarehouseId = targetWarehouseId;
    }

    public BigDecimal getRealStockNum() {
        return realStockNum;
    }

    public void setRealStockNum(BigDecimal realStockNum) {
        this.realStockNum = realStockNum;
    }

    /**
     * availableStockNum is set independently of realStockNum, and no setter compares the two.
     * BigDecimal.compareTo treats 5 and 5.0 as equal, but equals does not.
     */
    public BigDecimal getAvailableStockNum() {
        return availableStockNum;
    }

    public void setAvailableStockNum(BigDecimal availableStockNum) {
        this.availableStockNum = availableStockNum;
    }
}
