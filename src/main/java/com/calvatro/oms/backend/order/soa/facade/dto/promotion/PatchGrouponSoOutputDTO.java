/*
 * Returns the result of a group-buy attend or creation step: a status code, the affected order
 * codes and the instance id.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponSoOutputDTO implements Serializable {
    private static final long serialVersionUID = -9210949851433937979L;

    /**
     * Named codes for patchGrouponCreationStatus: 1 and 2 for attend success and failure, 3 for
     * creation success. As int constants, they autobox when passed to the Integer setter.
     */
    public static final int PATCH_GROUPON_CREATION_STATUS_ATTEND_SUCCESS = 1;
    public static final int PATCH_GROUPON_CREATION_STATUS_ATTEND_FAILT = 2;
    public static final int PATCH_GROUPON_CREATION_STATUS_CREATION_SUCCESS = 3;

    private Integer patchGrouponCreationStatus;
    private List<String> orderCodes;
    private Long patchGrouponInstID;

    public Integer getPatchGrouponCreationStatus() {
        return patchGrouponCreationStatus;
    }

    /**
     * Accepts any Integer, so null or a value other than the three constants is stored unchecked.
     */
    public void setPatchGrouponCreationStatus(Integer patchGrouponCreationStatus) {
        this.patchGrouponCreationStatus = patchGrouponCreationStatus;
    }

    public Long getPatchGrouponInstID() {
        return patchGrouponInstID;
    }

    public void setPatchGrouponInstID(Long patchGrouponInstID) {
        this.patchGrouponInstID = patchGrouponInstID;
    }

    /**
     * Returns the stored list reference, or null when setOrderCodes was never called.
     */
    public List<String> getOrderCodes() {
        return orderCodes;
    }

    public void setOrderCodes(List<String> orderCodes) {
        this.orderCodes = orderCodes;
    }

    @Override
    public String toString() {
        return "PatchGrouponSoOutputDTO{" +
                "patchGrouponCreationStatus=" + patchGrouponCreationStatus +
                ", orderCodes=" + orderCodes +
                ", patchGrouponInstID=" + patchGrouponInstID +
                '}';
    }
}
