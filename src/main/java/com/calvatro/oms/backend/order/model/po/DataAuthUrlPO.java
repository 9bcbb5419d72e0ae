/*
 * A persistent record extending BasePO that holds a url and a numeric filterType, with plain
 * accessors and no checks. The url is not validated as a URL.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DataAuthUrlPO extends BasePO {

    private Integer filterType;
    private String url;

    public Integer getFilterType() {
        return filterType;
    }

    public void setFilterType(Integer filterType) {
        this.filterType = filterType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
