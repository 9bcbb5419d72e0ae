/*
 * Serializable result with an Integer code and a list of order codes. The code is an Integer,
 * unlike ReturnResult's String code, so compare it numerically.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import java.io.Serializable;
import java.util.List;

public class PoolingResultDTO implements Serializable {
    private Integer code;
    private List<String> orderCodeList;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public List<String> getOrderCodeList() {
        return orderCodeList;
    }

    public void setOrderCodeList(List<String> orderCodeList) {
        this.orderCodeList = orderCodeList;
    }
}
