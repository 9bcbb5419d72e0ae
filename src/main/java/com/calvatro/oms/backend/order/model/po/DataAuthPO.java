/*
 * A persistent record extending BasePO that pairs a userId with a data string, using plain
 * accessors and no checks.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DataAuthPO extends BasePO {

    /**
     * A free-form String with no format enforced here.
     */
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
