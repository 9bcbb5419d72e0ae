/*
 * Reports the outcome of converting one order item: which item and line, whether the conversion
 * succeeded, a message and a resulting code.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoItemConvertResultVO extends BaseVO {
    private Long soItemId;
    private Integer lineNum;
    /**
     * A primitive boolean, so a new instance reads as failed (false) until setSuccess(true) is
     * called, unlike the boxed fields, which start as null.
     */
    private boolean success;
    private String message;
    private String doCode;

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getLineNum() {
        return lineNum;
    }

    public void setLineNum(Integer lineNum) {
        this.lineNum = lineNum;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDoCode() {
        return doCode;
    }

    public void setDoCode(String doCode) {
        this.doCode = doCode;
    }
}
