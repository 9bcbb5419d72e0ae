/*
 * Holds a data String alongside a Long userId; the String is stored as given, and its contents are
 * not parsed here.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class DataAuthVO extends BaseVO {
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
