/*
 * Ties one traceCode string to an order line by orderCode and soItemId, with its own id. Nothing
 * here checks that soItemId belongs to orderCode, and duplicate trace codes are not detected.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoTraceCodeDTO implements IEntity {
    private Long id;
    private String orderCode;
    private Long soItemId;
    private String traceCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
