/*
 * Extends SoReturnDTO with the extra data of a return audit request: the return id, two Boolean
 * flags, a list of attachments, and BigDecimal amounts for the item amount, return amount, points,
 * point amount, paid part, gift card and five numbered extension slots. Every member is a plain
 * field with a getter and setter and no derived values. Any relation between the amounts, such as
 * one adding up others, must be kept by the code that fills them.
 * SoReturnMapper.getOtherReturnInfo takes a list of these objects as its dtos parameter.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.vo.SoReturnAttachmentDTO;
import java.math.BigDecimal;
import java.util.List;

/**
 * Inherits every property of SoReturnDTO, so a statement or caller reading this object sees both
 * sets of fields.
 */
public class AuditReturnApplyRequestDTO extends SoReturnDTO {
    private Long returnId;
    /**
     * The Boolean wrappers start as null, so a test such as if (getAnotherReturnFlag()) throws
     * NullPointerException until the flag is set; Boolean.TRUE.equals(...) avoids that.
     */
    private Boolean anotherReturnFlag;
    /**
     * The attachment list is kept and returned by reference, so edits made through either side
     * show up in this object.
     */
    private List<SoReturnAttachmentDTO> returnAttachmentVOList;
    /**
     * BigDecimal values are immutable, so handing them on creates no shared mutable state, but
     * each amount is null until set, and arithmetic needs a null check first.
     */
    private BigDecimal actualReturnItemAmount;
    private BigDecimal returnAmount;
    private Boolean passCheckLockFailOrder;
    private BigDecimal returnPoint;
    private BigDecimal returnAmountPoint;
    private BigDecimal returnPaid;
    private BigDecimal returnGiftCard;
    /**
     * The five numbered extension amounts are plain BigDecimal slots with identical accessors;
     * this class attaches no rule to any of them.
     */
    private BigDecimal returnExtField1;
    private BigDecimal returnExtField2;
    private BigDecimal returnExtField3;
    private BigDecimal returnExtField4;
    private BigDecimal returnExtField5;

    public Long getReturnId() {
        return returnId;
    }

    public void setReturnId(Long returnId) {
        this.returnId = returnId;
    }

    public Boolean getAnotherReturnFlag() {
        return anotherReturnFlag;
    }

    public void setAnotherReturnFlag(Boolean anotherReturnFlag) {
        this.anotherReturnFlag = anotherReturnFlag;
    }

    public List<SoReturnAttachmentDTO> getReturnAttachmentVOList() {
        return returnAttachmentVOList;
    }

    public void setReturnAttachmentVOList(List<SoReturnAttachmentDTO> returnAttachmentVOList) {
        this.returnAttachmentVOList = returnAttachmentVOList;
    }

    public BigDecimal getActualReturnItemAmount() {
        return actualReturnItemAmount;
    }

    public void setActualReturnItemAmount(BigDecimal actualReturnItemAmount) {
        this.actualReturnItemAmount = actualReturnItemAmount;
    }

    public BigDecimal getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(BigDecimal returnAmount) {
        this.returnAmount = returnAmount;
    }

    public Boolean getPassCheckLockFailOrder() {
        return passCheckLockFailOrder;
    }

    public void setPassCheckLockFailOrder(Boolean passCheckLockFailOrder) {
        this.passCheckLockFailOrder = passCheckLockFailOrder;
    }

    public BigDecimal getReturnPoint() {
        return returnPoint;
    }

    public void setReturnPoint(BigDecimal returnPoint) {
        this.returnPoint = returnPoint;
    }

    public BigDecimal getReturnAmountPoint() {
        return returnAmountPoint;
    }

    public void setReturnAmountPoint(BigDecimal returnAmountPoint) {
        this.returnAmountPoint = returnAmountPoint;
    }

    public BigDecimal getReturnPaid() {
        return returnPaid;
    }

    public void setReturnPaid(BigDecimal returnPaid) {
        this.returnPaid = returnPaid;
    }

    public BigDecimal getReturnGiftCard() {
        return returnGiftCard;
    }

    public void setReturnGiftCard(BigDecimal returnGiftCard) {
        this.returnGiftCard = returnGiftCard;
    }

    public BigDecimal getReturnExtField1() {
        return returnExtField1;
    }

    public void setReturnExtField1(BigDecimal returnExtField1) {
        this.returnExtField1 = returnExtField1;
    }

    public BigDecimal getReturnExtField2() {
        return returnExtField2;
    }

    public void setReturnExtField2(BigDecimal returnExtField2) {
        this.returnExtField2 = returnExtField2;
    }

    public BigDecimal getReturnExtField3() {
        return returnExtField3;
    }

    public void setReturnExtField3(BigDecimal returnExtField3) {
        this.returnExtField3 = returnExtField3;
    }

    public BigDecimal getReturnExtField4() {
        return returnExtField4;
    }

    public void setReturnExtField4(BigDecimal returnExtField4) {
        this.returnExtField4 = returnExtField4;
    }

    public BigDecimal getReturnExtField5() {
        return returnExtField5;
    }

    public void setReturnExtField5(BigDecimal returnExtField5) {
        this.returnExtField5 = returnExtField5;
    }
}
