/*
 * Pairs one label string with a list of order codes, so a single label covers many orders in one
 * object; both fields start null and the list is kept by reference.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class SyncOrderLabelDTO implements IEntity {
    private String label;
    private List<String> orderCodeList;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getOrderCodeList() {
        return orderCodeList;
    }

    public void setOrderCodeList(List<String> orderCodeList) {
        this.orderCodeList = orderCodeList;
    }
}
