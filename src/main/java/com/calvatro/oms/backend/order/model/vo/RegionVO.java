/*
 * Models a region tree: each node has a code, a parentCode, a list of child RegionVO nodes and an
 * Integer named all. Nothing links parentCode to the enclosing node's code, so the two can
 * disagree.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class RegionVO extends BaseVO {
    /**
     * Children are RegionVO too, so walking the tree means recursing until regions is null or
     * empty.
     */
    private List<RegionVO> regions;
    private Integer all;
    private Integer code;
    private Integer parentCode;

    public List<RegionVO> getRegions() {
        return regions;
    }

    public void setRegions(List<RegionVO> regions) {
        this.regions = regions;
    }

    public Integer getAll() {
        return all;
    }

    public void setAll(Integer all) {
        this.all = all;
    }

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
}
