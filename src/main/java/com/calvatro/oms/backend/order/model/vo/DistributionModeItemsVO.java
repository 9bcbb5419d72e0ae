/*
 * Holds only a shipPingName String; DistributionModeItemVO extends this class, so both share that
 * field.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class DistributionModeItemsVO extends BaseVO {
    private String shipPingName;

    public String getShipPingName() {
        return shipPingName;
    }

    public void setShipPingName(String shipPingName) {
        this.shipPingName = shipPingName;
    }
}
