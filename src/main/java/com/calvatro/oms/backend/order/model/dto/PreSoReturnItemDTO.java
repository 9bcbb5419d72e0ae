package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class PreSoReturnItemDTO implements IEntity {
    private Integer num;
    private String numIid;
    private String oid;
    private String outMpCusSkuId;
    private String outRefundId;
    private Long preSoItemId;
    private String title;

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getNumIid() {
        return numIid;
    }

    public void setNumIid(String numIid) {
        this.numIid = numIid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOutMpCusSkuId() {
        return outMpCusSkuId;
    }

    public void setOutMpCusSkuId(String outMpCusSkuId) {
        this.outMpCusSkuId = outMpCusSkuId;
    }

    public String getOutRefundId() {
        return outRefundId;
    }

    public void setOutRefundId(String outRefundId) {
        this.outRefundId = outRefundId;
    }

    public Long getPreSoItemId() {
        return preSoItemId;
    }

    public void setPreSoItemId(Long preSoItemId) {
        this.preSoItemId = preSoItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
