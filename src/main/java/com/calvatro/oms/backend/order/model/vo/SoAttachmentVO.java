/*
 * Mutable holder for one attached item of an order: the order code, a name and a path string, an
 * integer type, an availability flag and a parent order code. Each accessor reads or writes its
 * field directly, with no validation or defaults, so any field may be null until it is set.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoAttachmentVO extends BaseVO {
    private String orderCode;
    private String name;
    private String path;
    private Integer attachmentType;
    /**
     * This is a boxed Integer rather than a primitive, so a flag that was never set stays null
     * instead of reading as 0.
     */
    private Integer isAvailable;
    private String parentOrderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(Integer attachmentType) {
        this.attachmentType = attachmentType;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }
}
