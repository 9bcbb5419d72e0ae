/*
 * Mutable BasePO subclass storing a body string with an orderCode, a platform string and two
 * Integer fields, each kept exactly as set.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class ThirdPlatformLogisticsStatusCallbackRecordPO extends BasePO {

    /**
     * body holds the text as given, and this class neither parses nor limits it.
     */
    private String body;
    /**
     * operationStatus and type are Integer wrappers that are null until set.
     */
    private Integer operationStatus;
    private String orderCode;
    private String platform;
    private Integer type;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(Integer operationStatus) {
        this.operationStatus = operationStatus;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
