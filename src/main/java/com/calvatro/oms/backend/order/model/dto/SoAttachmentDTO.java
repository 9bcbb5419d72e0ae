/*
 * Describes one attachment of an order, with its type, path, name, creation time, parent order
 * code, id and availability flag, as a plain bean with no validation.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoAttachmentDTO implements IEntity {
    private String orderCode;
    private Integer attachmentType;
    private String path;
    private String name;
    /**
     * The creation time is kept as a String, not a Date, so no format is checked. Comparing two
     * values compares text, which puts "9" after "10".
     */
    private String createTime;
    private String parentOrderCode;
    private Long id;
    /**
     * This is an Integer flag, so null is possible; unboxing an unset value throws
     * NullPointerException.
     */
    private Integer isAvailable;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(Integer attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }
}
