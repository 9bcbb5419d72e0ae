/*
 * Carries a strategy id and an Integer availability value as a plain IEntity bean with getters and
 * setters.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class ActiveExceptionStrategyDTO implements IEntity {
    private Long id;
    /**
     * This is a boxed Integer, so it is null until set, and unboxing it before then throws
     * NullPointerException.
     */
    private Integer available;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAvailable() {
        return available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }
}
