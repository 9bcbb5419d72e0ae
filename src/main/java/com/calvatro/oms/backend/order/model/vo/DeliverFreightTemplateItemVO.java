/*
 * Groups freight template items for one distribution code: a list of FreightTemplateItemVO
 * entries, a separate default entry, an availability flag and a display name.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class DeliverFreightTemplateItemVO extends BaseVO {
    private List<FreightTemplateItemVO> freightTemplateItemList;
    /**
     * Held apart from the list; nothing here requires it to also appear in
     * freightTemplateItemList, or to be non-null.
     */
    private FreightTemplateItemVO freightTemplateItemDefault;
    private String distributionCode;
    /**
     * Boolean wrapper, so null means unset; unboxing it in an if throws NullPointerException.
     */
    private Boolean available;
    /**
     * Same name and type as the field in DistributionModeItemsVO, though this class does not
     * extend it.
     */
    private String shipPingName;

    public List<FreightTemplateItemVO> getFreightTemplateItemList() {
        return freightTemplateItemList;
    }

    public void setFreightTemplateItemList(List<FreightTemplateItemVO> freightTemplateItemList) {
        this.freightTemplateItemList = freightTemplateItemList;
    }

    public FreightTemplateItemVO getFreightTemplateItemDefault() {
        return freightTemplateItemDefault;
    }

    public void setFreightTemplateItemDefault(FreightTemplateItemVO freightTemplateItemDefault) {
        this.freightTemplateItemDefault = freightTemplateItemDefault;
    }

    public String getDistributionCode() {
        return distributionCode;
    }

    public void setDistributionCode(String distributionCode) {
        this.distributionCode = distributionCode;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public String getShipPingName() {
        return shipPingName;
    }

    public void setShipPingName(String shipPingName) {
        this.shipPingName = shipPingName;
    }
}
