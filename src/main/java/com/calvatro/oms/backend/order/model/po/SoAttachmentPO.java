/*
 * Holds one attachment record as a mutable bean extending BasePO. Each of its six fields has a
 * plain getter and setter with no checks, so every value starts null and is stored exactly as
 * given.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoAttachmentPO extends BasePO {

    private Integer attachmentType;
    /**
     * Boxed Integer flags. Reading them into an int before they are set throws
     * NullPointerException.
     */
    private Integer isAvailable;
    private String name;
    private String orderCode;
    /**
     * orderCode and parentOrderCode are independent strings. Nothing here requires one to be set
     * when the other is.
     */
    private String parentOrderCode;
    private String path;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
