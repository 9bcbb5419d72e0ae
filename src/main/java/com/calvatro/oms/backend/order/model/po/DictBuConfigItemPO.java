/*
 * Holds one item under a DictBuConfigPO, matched to it through dictBuConfigId. Each item has its
 * own dictBuConfigItemId, an item code and description, a qusTypeCode with its description, and an
 * isDisabled flag. Every accessor stores or returns the value exactly as given, with no checks.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DictBuConfigItemPO extends BasePO {

    private Long dictBuConfigId;
    /**
     * This field is separate from dictBuConfigId, and setting one never sets the other, so callers
     * fill both.
     */
    private Long dictBuConfigItemId;
    private Integer isDisabled;
    private String itemCode;
    private String itemDesc;
    /**
     * Each code and its description sit in separate fields with no link enforced between them, so
     * a caller that changes one must update the other.
     */
    private String qusTypeCode;
    private String qusTypeDesc;

    public Long getDictBuConfigId() {
        return dictBuConfigId;
    }

    public void setDictBuConfigId(Long dictBuConfigId) {
        this.dictBuConfigId = dictBuConfigId;
    }

    public Long getDictBuConfigItemId() {
        return dictBuConfigItemId;
    }

    public void setDictBuConfigItemId(Long dictBuConfigItemId) {
        this.dictBuConfigItemId = dictBuConfigItemId;
    }

    public Integer getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Integer isDisabled) {
        this.isDisabled = isDisabled;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getQusTypeCode() {
        return qusTypeCode;
    }

    public void setQusTypeCode(String qusTypeCode) {
        this.qusTypeCode = qusTypeCode;
    }

    public String getQusTypeDesc() {
        return qusTypeDesc;
    }

    public void setQusTypeDesc(String qusTypeDesc) {
        this.qusTypeDesc = qusTypeDesc;
    }

}
