/*
 * Plain mutable carrier for one row pairing a delivery company with an express company, plus a
 * delivery type, an availability flag and a source system label. It holds no logic, so every value
 * arrives through a setter and leaves through the matching getter unchanged.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class ExpressMapConfigDTO implements IEntity {
    private Long id;
    /**
     * deliveryCompanyId is a Long while expressCompanyId is a String, so the two sides of the
     * pairing are not interchangeable and code that matches them must convert explicitly.
     */
    private Long deliveryCompanyId;
    private String deliveryCompanyName;
    private Integer deliveryType;
    private String expressCompanyId;
    private String expressCompanyName;
    /**
     * isAvailable is a boxed Integer that stays null until set, so callers must tell null apart
     * from 0; no range of values is checked here.
     */
    private Integer isAvailable;
    private String sourceSystem;

    public Long getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(Long deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
