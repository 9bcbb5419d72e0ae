/*
 * Carries a message identified by orderNodeCode, uniqueCode and orderType, plus a fastjson
 * JSONObject of params whose keys are not fixed by this class.
 */
package com.calvatro.oms.backend.order.model.dto.input.mq;

import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;

public class OmsMsgCenterDTO implements Serializable {
    private String orderNodeCode;
    private String uniqueCode;
    private Integer orderType;
    /**
     * JSONObject is a map, so readers get untyped values and must convert them, for example with
     * getString or getInteger, which return null for an absent key.
     */
    private JSONObject params;

    public String getOrderNodeCode() {
        return orderNodeCode;
    }

    public void setOrderNodeCode(String orderNodeCode) {
        this.orderNodeCode = orderNodeCode;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
