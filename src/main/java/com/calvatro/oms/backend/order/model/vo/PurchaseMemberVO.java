/*
 * Describes a purchase member with a name, a company and two flags, and carries two lists of
 * PurchaseMemberFreePickVO entries side by side. The setters store the lists as given, so callers
 * own their contents. Nothing here stops an entry from appearing in both lists.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class PurchaseMemberVO extends BaseVO {
    private Long purchaseMemberId;
    private String purchaseMemberName;
    /**
     * isDeleted and isAvailable are Integer flags with no range check; null means the value was
     * never set.
     */
    private Integer isDeleted;
    private Integer isAvailable;
    private Long companyId;
    /**
     * The current free-pick entries. The list is kept by reference, so edits to the caller's list
     * show up here.
     */
    private List<PurchaseMemberFreePickVO> purchaseMemberFreePickList;
    /**
     * A separate list of free-pick entries named purchaseMemberFreePickDeteledList; it is
     * independent of the list above.
     */
    private List<PurchaseMemberFreePickVO> purchaseMemberFreePickDeteledList;

    public Long getPurchaseMemberId() {
        return purchaseMemberId;
    }

    public void setPurchaseMemberId(Long purchaseMemberId) {
        this.purchaseMemberId = purchaseMemberId;
    }

    public String getPurchaseMemberName() {
        return purchaseMemberName;
    }

    public void setPurchaseMemberName(String purchaseMemberName) {
        this.purchaseMemberName = purchaseMemberName;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public List<PurchaseMemberFreePickVO> getPurchaseMemberFreePickList() {
        return purchaseMemberFreePickList;
    }

    public void setPurchaseMemberFreePickList(List<PurchaseMemberFreePickVO> purchaseMemberFreePickList) {
        this.purchaseMemberFreePickList = purchaseMemberFreePickList;
    }

    public List<PurchaseMemberFreePickVO> getPurchaseMemberFreePickDeteledList() {
        return purchaseMemberFreePickDeteledList;
    }

    public void setPurchaseMemberFreePickDeteledList(List<PurchaseMemberFreePickVO> purchaseMemberFreePickDeteledList) {
        this.purchaseMemberFreePickDeteledList = purchaseMemberFreePickDeteledList;
    }
}
