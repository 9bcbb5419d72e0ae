/*
 * Builds per-item return information from an SoItemVO. A private factory copies matching bean
 * properties from the item, and three public factories then set either a reason with an item-level
 * flag, or a return type with the returnable quantity and amount. That amount is prorated from the
 * line amount and capped by what is not yet applied for. The one-argument getter prorates again
 * for a smaller quantity, and both calculations round to two decimals, half up.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.math.RoundingMode;
import org.springframework.beans.BeanUtils;

public class ReturnInfoVO extends BaseVO {
    private String setmealCode;
    private String orderCode;
    private Integer type;
    private String name;
    private String reason;
    private Integer orderType;
    /**
     * Set to 0 by ofReason and to 1 by ofItemReason; any other value arrives only through the
     * setter or property copying.
     */
    private Integer isItemReason;
    private BigDecimal productItemNum;
    private BigDecimal productItemAmount;
    private BigDecimal availableReturnProductItemNum;
    private BigDecimal availableReturnProductAmount;
    private BigDecimal returnedReturnProductItemNum;
    private BigDecimal returnedApplyReturnAmount;

    public String getSetmealCode() {
        return setmealCode;
    }

    public void setSetmealCode(String setmealCode) {
        this.setmealCode = setmealCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getIsItemReason() {
        return isItemReason;
    }

    public void setIsItemReason(Integer isItemReason) {
        this.isItemReason = isItemReason;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public BigDecimal getAvailableReturnProductItemNum() {
        return availableReturnProductItemNum;
    }

    public void setAvailableReturnProductItemNum(BigDecimal availableReturnProductItemNum) {
        this.availableReturnProductItemNum = availableReturnProductItemNum;
    }

    public BigDecimal getAvailableReturnProductAmount() {
        return availableReturnProductAmount;
    }

    public void setAvailableReturnProductAmount(BigDecimal availableReturnProductAmount) {
        this.availableReturnProductAmount = availableReturnProductAmount;
    }

    public BigDecimal getReturnedReturnProductItemNum() {
        return returnedReturnProductItemNum;
    }

    public void setReturnedReturnProductItemNum(BigDecimal returnedReturnProductItemNum) {
        this.returnedReturnProductItemNum = returnedReturnProductItemNum;
    }

    public BigDecimal getReturnedApplyReturnAmount() {
        return returnedApplyReturnAmount;
    }

    public void setReturnedApplyReturnAmount(BigDecimal returnedApplyReturnAmount) {
        this.returnedApplyReturnAmount = returnedApplyReturnAmount;
    }

    /**
     * Spring's BeanUtils.copyProperties copies each readable property of item onto a writable
     * property here with the same name and a compatible type, so shared fields are prefilled
     * before the factories add their own values.
     */
    private static ReturnInfoVO of(SoItemVO item) {
        ReturnInfoVO info = new ReturnInfoVO();
        BeanUtils.copyProperties(item, info);
        return info;
    }

    public static ReturnInfoVO ofReason(String reason, SoItemVO item) {
        ReturnInfoVO info = of(item);
        info.setReason(reason);
        // Set after copying, so 0 overrides any isItemReason value copied from the item.
        info.setIsItemReason(0);
        return info;
    }

    public static ReturnInfoVO ofItemReason(String reason, SoItemVO item) {
        ReturnInfoVO info = of(item);
        info.setReason(reason);
        info.setIsItemReason(1);
        return info;
    }

    public static ReturnInfoVO ofType(Integer type, BigDecimal availableReturnProductItemNum, SoItemVO item) {
        ReturnInfoVO info = of(item);
        info.setType(type);
        // The given quantity replaces any copied value. It must be non-null when the item has an
        // amount and a positive count, because the calculation multiplies by it.
        info.setAvailableReturnProductItemNum(availableReturnProductItemNum);
        // The line amount of the available quantity, at most what is not yet applied for.
        if (item.getProductItemAmount() != null && item.getProductItemNum() != null && item.getProductItemNum().signum() > 0) {
            // Example: a line amount of 30.00 for 3 units with 10.00 already applied for gives
            // left = 20.00. Then 2 units give 30.00 × 2 / 3 = 20.00, and 3 units give 30.00,
            // capped to 20.00. If the amount or count is missing, or the count is not positive,
            // the amount stays as the copy left it.
            BigDecimal left = item.getProductItemAmount().subtract(item.getReturnedApplyReturnAmount() == null ? BigDecimal.ZERO : item.getReturnedApplyReturnAmount());
            // Dividing to scale 2 with HALF_UP stops non-terminating results such as 10.00 / 3
            // from throwing ArithmeticException; that result becomes 3.33.
            info.setAvailableReturnProductAmount(item.getProductItemAmount().multiply(availableReturnProductItemNum)
                    .divide(item.getProductItemNum(), 2, RoundingMode.HALF_UP).min(left));
        }
        return info;
    }

    /**
     * Prorates the stored amount to a requested quantity. With 20.00 stored for 2 units, asking
     * for 1 gives 10.00, while asking for 2 or more returns 20.00 unchanged. A null amount, or a
     * null or zero stored quantity, also returns the stored amount as is.
     */
    public BigDecimal getAvailableReturnProductAmount(BigDecimal returnProductItemNum) {
        if (availableReturnProductAmount == null || availableReturnProductItemNum == null || availableReturnProductItemNum.signum() == 0
                || returnProductItemNum.compareTo(availableReturnProductItemNum) >= 0) {
            return availableReturnProductAmount;
        }
        return availableReturnProductAmount.multiply(returnProductItemNum).divide(availableReturnProductItemNum, 2, RoundingMode.HALF_UP);
    }
}
