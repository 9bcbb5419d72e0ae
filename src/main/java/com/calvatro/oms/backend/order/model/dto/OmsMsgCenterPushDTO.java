/*
 * Bundles an order node code and a unique code with a SoPO, a SoReturnPO, and package, refundment
 * and short codes, all optional and unvalidated. The two PO fields hold references to the objects
 * passed in, so later changes to those objects show through this DTO.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.project.base.IEntity;

public class OmsMsgCenterPushDTO implements IEntity {
    private String orderNodeCode;
    /**
     * uniqueCode is a plain String; this class does not enforce uniqueness.
     */
    private String uniqueCode;
    /**
     * soPO and soReturnPO are independent; nothing here requires exactly one of them or checks
     * that they concern the same order.
     */
    private SoPO soPO;
    private SoReturnPO soReturnPO;
    private String packageCode;
    private String refundmentCode;
    private String shortCode;

    public String getOrderNodeCode() {
        return orderNodeCode;
    }

    public void setOrderNodeCode(String orderNodeCode) {
        this.orderNodeCode = orderNodeCode;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public SoPO getSoPO() {
        return soPO;
    }

    public void setSoPO(SoPO soPO) {
        this.soPO = soPO;
    }

    public SoReturnPO getSoReturnPO() {
        return soReturnPO;
    }

    public void setSoReturnPO(SoReturnPO soReturnPO) {
        this.soReturnPO = soReturnPO;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getRefundmentCode() {
        return refundmentCode;
    }

    public void setRefundmentCode(String refundmentCode) {
        this.refundmentCode = refundmentCode;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }
}
