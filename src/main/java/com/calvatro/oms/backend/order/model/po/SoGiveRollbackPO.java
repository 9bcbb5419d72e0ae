/*
 * Records the reversal of a give entry for an order item under a return code, with the rolled-back
 * amount and item number held as BigDecimal. Accessors read and write fields directly.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoGiveRollbackPO extends BasePO {

    private String giveType;
    private String orderCode;
    private String returnCode;
    /**
     * There is no sign or bound check here, so negative values, or values beyond any original give
     * amount, are stored as given.
     */
    private BigDecimal rollbackAmount;
    private BigDecimal rollbackItemNum;
    /**
     * soItemId, orderCode and giveType mirror the fields of SoGivePO, but this class holds only
     * these values and no reference to a SoGivePO object.
     */
    private Long soItemId;

    public String getGiveType() {
        return giveType;
    }

    public void setGiveType(String giveType) {
        this.giveType = giveType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public BigDecimal getRollbackAmount() {
        return rollbackAmount;
    }

    public void setRollbackAmount(BigDecimal rollbackAmount) {
        this.rollbackAmount = rollbackAmount;
    }

    public BigDecimal getRollbackItemNum() {
        return rollbackItemNum;
    }

    public void setRollbackItemNum(BigDecimal rollbackItemNum) {
        this.rollbackItemNum = rollbackItemNum;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

}
