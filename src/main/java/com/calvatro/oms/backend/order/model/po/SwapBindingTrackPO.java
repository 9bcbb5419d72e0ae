/*
 * Mutable BasePO subclass with nine nullable fields arranged as origin and new counterparts: a
 * code, an mpId and a storeMpId on each side, plus newMpName, a unionBuCode and an isHandled flag.
 * Each field has its own getter and setter with no checks, so the origin and new values can be set
 * in any order.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SwapBindingTrackPO extends BasePO {

    /**
     * isHandled is an Integer that is null until set, so unboxing it before then throws a
     * NullPointerException.
     */
    private Integer isHandled;
    private String newCode;
    /**
     * Nothing here requires the new ids to differ from the origin ids, or requires both sides to
     * be filled.
     */
    private Long newMpId;
    private String newMpName;
    private Long newStoreMpId;
    private String originCode;
    private Long originMpId;
    private Long originStoreMpId;
    private String unionBuCode;

    public Integer getIsHandled() {
        return isHandled;
    }

    public void setIsHandled(Integer isHandled) {
        this.isHandled = isHandled;
    }

    public String getNewCode() {
        return newCode;
    }

    public void setNewCode(String newCode) {
        this.newCode = newCode;
    }

    public Long getNewMpId() {
        return newMpId;
    }

    public void setNewMpId(Long newMpId) {
        this.newMpId = newMpId;
    }

    public String getNewMpName() {
        return newMpName;
    }

    public void setNewMpName(String newMpName) {
        this.newMpName = newMpName;
    }

    public Long getNewStoreMpId() {
        return newStoreMpId;
    }

    public void setNewStoreMpId(Long newStoreMpId) {
        this.newStoreMpId = newStoreMpId;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public Long getOriginMpId() {
        return originMpId;
    }

    public void setOriginMpId(Long originMpId) {
        this.originMpId = originMpId;
    }

    public Long getOriginStoreMpId() {
        return originStoreMpId;
    }

    public void setOriginStoreMpId(Long originStoreMpId) {
        this.originStoreMpId = originStoreMpId;
    }

    public String getUnionBuCode() {
        return unionBuCode;
    }

    public void setUnionBuCode(String unionBuCode) {
        this.unionBuCode = unionBuCode;
    }

}
