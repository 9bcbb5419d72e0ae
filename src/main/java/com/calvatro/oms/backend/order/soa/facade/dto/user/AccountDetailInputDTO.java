/*
 * One line of a FlowDetailDTO's listDetail: an order number, a product id, a BigDecimal product
 * count and a Long amountTrans.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.user;

import java.io.Serializable;
import java.math.BigDecimal;

public class AccountDetailInputDTO implements Serializable {
    private String orderNo;
    private Long productId;
    /**
     * BigDecimal allows fractional counts. Compare values with compareTo, since equals also
     * compares scale, so 2.0 differs from 2.00.
     */
    private BigDecimal productCount;
    /**
     * Long here, while FlowDetailDTO.amount is an Integer.
     */
    private Long amountTrans;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public BigDecimal getProductCount() {
        return productCount;
    }

    public void setProductCount(BigDecimal productCount) {
        this.productCount = productCount;
    }

    public Long getAmountTrans() {
        return amountTrans;
    }

    public void setAmountTrans(Long amountTrans) {
        this.amountTrans = amountTrans;
    }
}
