/*
 * Holds the arguments of a prescription query: an org code, a list of org ids, and paging values.
 * Setters accept anything, so currentPage and itemsPerPage may be null, zero or negative, and
 * orgId may be null or empty. The list is kept by reference, so later changes to the caller's list
 * show up here.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class PrescriptionQueryArgs implements IEntity {
    private String orgCode;
    private List<Long> orgId;
    private Integer currentPage;
    private Integer itemsPerPage;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public List<Long> getOrgId() {
        return orgId;
    }

    public void setOrgId(List<Long> orgId) {
        this.orgId = orgId;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
