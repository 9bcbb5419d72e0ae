/*
 * Carries paging arguments as boxed Integers. Null, zero or negative values are stored unchecked,
 * so any range handling falls to the code that reads them.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoStockOutQueryArgs implements IEntity {
    private Integer page;
    private Integer limit;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
