/*
 * Holds the origin and new sides of a product pairing as plain mutable properties: ids, codes and
 * names on each side, plus a handled flag and a unit code. Nothing here checks that the two sides
 * differ or that any field is set. Each getter returns the field as last stored, and every field
 * starts as null.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SwapBindingTrackVO extends BaseVO {
    /**
     * The origin and new sides mirror each other for the store-level id, the plain id, the code
     * and the name. originThirdMerchantProductCode has no new-side counterpart, so a caller
     * filling the new side has no field for that value.
     */
    private Long originStoreMpId;
    private Long originMpId;
    private Long newStoreMpId;
    private Long newMpId;
    private String originCode;
    private String newCode;
    private String newMpName;
    private String originThirdMerchantProductCode;
    private String originMpName;
    /**
     * Boxed Integer, so null is distinct from any number. Compare it with equals or intValue,
     * because == between two Integer objects tests identity.
     */
    private Integer isHandled;
    private String unionBuCode;

    public Long getOriginStoreMpId() {
        return originStoreMpId;
    }

    public void setOriginStoreMpId(Long originStoreMpId) {
        this.originStoreMpId = originStoreMpId;
    }

    public Long getOriginMpId() {
        return originMpId;
    }

    public void setOriginMpId(Long originMpId) {
        this.originMpId = originMpId;
    }

    public Long getNewStoreMpId() {
        return newStoreMpId;
    }

    public void setNewStoreMpId(Long newStoreMpId) {
        this.newStoreMpId = newStoreMpId;
    }

    public Long getNewMpId() {
        return newMpId;
    }

    public void setNewMpId(Long newMpId) {
        this.newMpId = newMpId;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getNewCode() {
        return newCode;
    }

    public void setNewCode(String newCode) {
        this.newCode = newCode;
    }

    public String getNewMpName() {
        return newMpName;
    }

    public void setNewMpName(String newMpName) {
        this.newMpName = newMpName;
    }

    public String getOriginThirdMerchantProductCode() {
        return originThirdMerchantProductCode;
    }

    public void setOriginThirdMerchantProductCode(String originThirdMerchantProductCode) {
        this.originThirdMerchantProductCode = originThirdMerchantProductCode;
    }

    public String getOriginMpName() {
        return originMpName;
    }

    public void setOriginMpName(String originMpName) {
        this.originMpName = originMpName;
    }

    public Integer getIsHandled() {
        return isHandled;
    }

    public void setIsHandled(Integer isHandled) {
        this.isHandled = isHandled;
    }

    public String getUnionBuCode() {
        return unionBuCode;
    }

    public void setUnionBuCode(String unionBuCode) {
        this.unionBuCode = unionBuCode;
    }
}
