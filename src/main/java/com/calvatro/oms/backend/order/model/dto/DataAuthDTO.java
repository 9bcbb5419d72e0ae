/*
 * Pairs a user id with one String of data as a plain mutable bean; both fields start as null, and
 * the accessors add no checks.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class DataAuthDTO implements IEntity {
    private String data;
    private Long userId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
