/*
 * Models an area as a tree node: code and parentcode identify the node and its parent, and
 * children holds nested nodes of the same type, so areas can nest to any depth.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class AreaResultVO extends BaseVO {
    private Integer code;
    private Integer parentcode;
    private Boolean selectAll;
    /**
     * Null until set; code walking the tree must check for null as well as empty before recursing.
     */
    private List<AreaResultVO> children;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getParentcode() {
        return parentcode;
    }

    public void setParentcode(Integer parentcode) {
        this.parentcode = parentcode;
    }

    public Boolean getSelectAll() {
        return selectAll;
    }

    public void setSelectAll(Boolean selectAll) {
        this.selectAll = selectAll;
    }

    public List<AreaResultVO> getChildren() {
        return children;
    }

    public void setChildren(List<AreaResultVO> children) {
        this.children = children;
    }
}
