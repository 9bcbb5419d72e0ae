/*
 * Holds a class code, an order code and an Integer returnType. All three are plain nullable values
 * read and written through accessors, with no checks and no defaults.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class DictOrderConfigVO extends BaseVO {
    private String classCode;
    private String orderCode;
    private Integer returnType;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getReturnType() {
        return returnType;
    }

    public void setReturnType(Integer returnType) {
        this.returnType = returnType;
    }
}
