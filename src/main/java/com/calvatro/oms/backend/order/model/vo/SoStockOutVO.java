package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class SoStockOutVO extends BaseVO {
    private List<SoItemStockOutVO> soItemStockList;
    private String orderCode;
    private String errorRemark;
    private Integer isAvailable;

    public List<SoItemStockOutVO> getSoItemStockList() {
        return soItemStockList;
    }

    public void setSoItemStockList(List<SoItemStockOutVO> soItemStockList) {
        this.soItemStockList = soItemStockList;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getErrorRemark() {
        return errorRemark;
    }

    public void setErrorRemark(String errorRemark) {
        this.errorRemark = errorRemark;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }
}
