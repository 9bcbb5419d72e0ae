/*
 * Extends XxSoPO with a merchantName and an itemList of XxSoItemDTO, so one object carries the
 * inherited record, a merchant name and its lines; both added fields start null.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.po.XxSoPO;
import java.util.List;

public class XxSoDTO extends XxSoPO {
    private String merchantName;
    private List<XxSoItemDTO> itemList;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public List<XxSoItemDTO> getItemList() {
        return itemList;
    }

    public void setItemList(List<XxSoItemDTO> itemList) {
        this.itemList = itemList;
    }
}
