/*
 * Holds four order statistics as BigDecimal values, each set and read directly with no arithmetic
 * done here.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoStatisticsVO extends BaseVO {
    /**
     * These counts are BigDecimal rather than int, so compare them with compareTo. equals also
     * compares scale: new BigDecimal("2").equals(new BigDecimal("2.0")) is false, while compareTo
     * returns 0.
     */
    private BigDecimal payNum;
    private BigDecimal sendNum;
    private BigDecimal userNum;
    private BigDecimal productAmount;

    public BigDecimal getPayNum() {
        return payNum;
    }

    public void setPayNum(BigDecimal payNum) {
        this.payNum = payNum;
    }

    public BigDecimal getSendNum() {
        return sendNum;
    }

    public void setSendNum(BigDecimal sendNum) {
        this.sendNum = sendNum;
    }

    public BigDecimal getUserNum() {
        return userNum;
    }

    public void setUserNum(BigDecimal userNum) {
        this.userNum = userNum;
    }

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(BigDecimal productAmount) {
        this.productAmount = productAmount;
    }
}
