/*
 * Models a region node that can hold child regions of the same type, so instances form a tree.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class RegionDTO implements IEntity {
    private Integer code;
    private Integer parentCode;
    private Integer all;
    /**
     * The list is stored as given, without copying, and may be null. Nothing stops a node from
     * listing itself or an ancestor, so a recursive walk relies on callers not building a cycle.
     */
    private List<RegionDTO> regions;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getParentCode() {
        return parentCode;
    }

    public void setParentCode(Integer parentCode) {
        this.parentCode = parentCode;
    }

    public Integer getAll() {
        return all;
    }

    public void setAll(Integer all) {
        this.all = all;
    }

    public List<RegionDTO> getRegions() {
        return regions;
    }

    public void setRegions(List<RegionDTO> regions) {
        this.regions = regions;
    }
}
