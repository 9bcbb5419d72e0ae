/*
 * Carries data for one freight template item, chosen by freightTemplateItemId: its availability,
 * distribution code, integer type and charge way, and the regions it covers as a tree of
 * AreaResultVO nodes.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class DeliverFreightTemplateModifyItemVO extends BaseVO {
    private Boolean available;
    private Long freightTemplateItemId;
    private String distributionCode;
    /**
     * Each entry may hold children of its own, so the regions form a tree rather than a flat list.
     * Code reading them must recurse through getChildren, which may return null at any level.
     */
    private List<AreaResultVO> distributionRegions;
    private Integer type;
    private Integer chargeWay;

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Long getFreightTemplateItemId() {
        return freightTemplateItemId;
    }

    public void setFreightTemplateItemId(Long freightTemplateItemId) {
        this.freightTemplateItemId = freightTemplateItemId;
    }

    public String getDistributionCode() {
        return distributionCode;
    }

    public void setDistributionCode(String distributionCode) {
        this.distributionCode = distributionCode;
    }

    public List<AreaResultVO> getDistributionRegions() {
        return distributionRegions;
    }

    public void setDistributionRegions(List<AreaResultVO> distributionRegions) {
        this.distributionRegions = distributionRegions;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getChargeWay() {
        return chargeWay;
    }

    public void setChargeWay(Integer chargeWay) {
        this.chargeWay = chargeWay;
    }
}
