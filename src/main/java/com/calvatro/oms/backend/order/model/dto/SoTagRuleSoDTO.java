/*
 * Wraps a list of SoTagRuleSoItemDTO. The setter keeps the given list itself, so later changes the
 * caller makes to that list show through here.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class SoTagRuleSoDTO implements IEntity {
    private List<SoTagRuleSoItemDTO> itemList;

    public List<SoTagRuleSoItemDTO> getItemList() {
        return itemList;
    }

    public void setItemList(List<SoTagRuleSoItemDTO> itemList) {
        this.itemList = itemList;
    }
}
