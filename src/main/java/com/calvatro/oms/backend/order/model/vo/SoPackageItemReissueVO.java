/*
 * Item-level holder with two BigDecimal quantities, a BigDecimal amount, an extInfo string, an
 * Integer reissue flag and a Long soItemId, exposed only through getters and setters.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoPackageItemReissueVO extends BaseVO {
    /**
     * The out-quantity and productItemNum are independent fields. Nothing here keeps one at or
     * below the other, so any such rule belongs to the code that fills them.
     */
    private BigDecimal productItemOutNum;
    private BigDecimal productItemNum;
    private String extInfo;
    /**
     * An Integer rather than a boolean, so it can be null as well as carry whatever codes callers
     * assign.
     */
    private Integer isReissue;
    /**
     * The amount is stored as given and is not derived from either quantity in this class.
     */
    private BigDecimal productItemAmount;
    private Long soItemId;

    public BigDecimal getProductItemOutNum() {
        return productItemOutNum;
    }

    public void setProductItemOutNum(BigDecimal productItemOutNum) {
        this.productItemOutNum = productItemOutNum;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Integer getIsReissue() {
        return isReissue;
    }

    public void setIsReissue(Integer isReissue) {
        this.isReissue = isReissue;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }
}
