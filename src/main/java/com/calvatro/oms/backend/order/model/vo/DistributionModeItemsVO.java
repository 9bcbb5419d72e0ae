package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class DistributionModeItemsVO extends BaseVO {
    private Integer shipPingName;

    public Integer getShipPingName() {
        return shipPingName;
    }

    public void setShipPingName(Integer shipPingName) {
        this.shipPingName = shipPingName;
    }
}
