/*
 * Holds the exception part of an exception work order. Type code, name, detail and duty are fixed
 * at construction, either from the enums or as raw values, and only the node can be set
 * afterwards.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.enums.DutyEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;

/**
 * The exception part of an exception work order: type code and name, detail, node and duty.
 */
public class ExceptionWorkExceptionDTO {
    private String exceptionTypeCode;
    private String exceptionTypeName;
    private String exceptionDetail;
    /**
     * Set by neither constructor, so it stays null until setExceptionNode is called.
     */
    private String exceptionNode;
    private Integer duty;

    /**
     * Copies the code and name of the type and the code of the duty; a null type or duty throws
     * NullPointerException.
     */
    public ExceptionWorkExceptionDTO(ExceptionTypeEnum type, String exceptionDetail, DutyEnum duty) {
        this(type.getCode(), type.getName(), exceptionDetail, duty.getCode());
    }

    public ExceptionWorkExceptionDTO(String exceptionTypeCode, String exceptionTypeName, String exceptionDetail, Integer duty) {
        this.exceptionTypeCode = exceptionTypeCode;
        this.exceptionTypeName = exceptionTypeName;
        this.exceptionDetail = exceptionDetail;
        this.duty = duty;
    }

    public String getExceptionTypeCode() {
        return exceptionTypeCode;
    }

    public String getExceptionTypeName() {
        return exceptionTypeName;
    }

    public String getExceptionDetail() {
        return exceptionDetail;
    }

    public String getExceptionNode() {
        return exceptionNode;
    }

    public void setExceptionNode(String exceptionNode) {
        this.exceptionNode = exceptionNode;
    }

    public Integer getDuty() {
        return duty;
    }
}
