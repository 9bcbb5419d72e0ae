package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.vo.ToDoItemNumVO;
import com.calvatro.project.base.IEntity;
import java.util.List;

public class ToDoDTO implements IEntity {
    private List<ToDoItemNumVO> items;
    private String remark;
    /**
     * Kept as a String, unlike the Long ids used by most classes in this package.
     */
    private String deliveryCompanyId;

    public List<ToDoItemNumVO> getItems() {
        return items;
    }

    public void setItems(List<ToDoItemNumVO> items) {
        this.items = items;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }
}
