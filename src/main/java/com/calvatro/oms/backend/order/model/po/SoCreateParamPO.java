/*
 * Holds one order-creation parameter record as a mutable bean extending BasePO. There is a plain
 * getter and setter per field and no checks, so each value starts null.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoCreateParamPO extends BasePO {

    private String equipCode;
    private Integer flag;
    /**
     * Stored as one opaque string. The class neither parses nor validates it, so its content comes
     * back exactly as set.
     */
    private String inputParam;
    private Integer orderChannel;
    private String orderCode;
    /**
     * Boxed Integer with no default, so code that sorts or increments by it must first handle
     * null.
     */
    private Integer seqNo;
    private Long storeId;

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getInputParam() {
        return inputParam;
    }

    public void setInputParam(String inputParam) {
        this.inputParam = inputParam;
    }

    public Integer getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(Integer orderChannel) {
        this.orderChannel = orderChannel;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
