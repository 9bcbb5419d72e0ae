/*
 * Extends SoVO with invoice fields and with read-only getters that turn inherited codes into
 * display values for export. Most of the Str getters pass a dictionary key and the raw inherited
 * value to OrderDictUtils.getCodeName, while order type goes through getSoTypeName instead. The
 * buyer getters choose between customer and user fields, and getOrderTotalAmount adds the delivery
 * fee to the order amount. These getters have no backing field, but bean introspection still
 * reports them as properties.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.util.OrderDictUtils;
import java.math.BigDecimal;
import org.apache.commons.lang3.StringUtils;

public class SoExportVO extends SoVO {
    private Integer isInvoice;
    private String orderDeliveryMethodStr;
    private String invoiceTitleContent;
    private String taxpayerIdentificationCode;
    private String invoiceContent;

    public Integer getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(Integer isInvoice) {
        this.isInvoice = isInvoice;
    }

    public String getOrderDeliveryMethodStr() {
        return orderDeliveryMethodStr;
    }

    public void setOrderDeliveryMethodStr(String orderDeliveryMethodStr) {
        this.orderDeliveryMethodStr = orderDeliveryMethodStr;
    }

    public String getInvoiceTitleContent() {
        return invoiceTitleContent;
    }

    public void setInvoiceTitleContent(String invoiceTitleContent) {
        this.invoiceTitleContent = invoiceTitleContent;
    }

    public String getTaxpayerIdentificationCode() {
        return taxpayerIdentificationCode;
    }

    public void setTaxpayerIdentificationCode(String taxpayerIdentificationCode) {
        this.taxpayerIdentificationCode = taxpayerIdentificationCode;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    /**
     * The raw status is passed without a null check, so how a missing status is shown depends on
     * getCodeName.
     */
    public String getOrderStatusStr() {
        return OrderDictUtils.getCodeName("ORDER_STATUS", getOrderStatus());
    }

    /**
     * The null check comes before toString, so a missing order type yields null instead of a
     * NullPointerException. Otherwise the number is looked up by its text, so 5 is looked up as
     * "5".
     */
    public String getOrderTypeStr() {
        return getOrderType() == null ? null : OrderDictUtils.getSoTypeName(getOrderType().toString());
    }

    public String getOrderSourceStr() {
        return OrderDictUtils.getCodeName("ORDER_SOURCE", getOrderSource());
    }

    public String getOrderPaymentTypeStr() {
        return OrderDictUtils.getCodeName("PAYMENT_METHOD", getOrderPaymentType());
    }

    public String getOrderPaymentStatusStr() {
        return OrderDictUtils.getCodeName("ORDER_PAYMENT_STATUS", getOrderPaymentStatus());
    }

    /**
     * A second property name that returns the same value as getUserMobile.
     */
    public String getUsesrMobile() {
        return getUserMobile();
    }

    /**
     * Uses customerId and falls back to userId only when customerId is null. For example,
     * customerId 12 with userId 7 gives 12, and customerId null with userId 7 gives 7.
     */
    public Long getBuyerId() {
        return getCustomerId() != null ? getCustomerId() : getUserId();
    }

    /**
     * Uses customerName only when it contains non-whitespace text, so null, "" or "  " all fall
     * back to userName.
     */
    public String getBuyerName() {
        return StringUtils.isNotBlank(getCustomerName()) ? getCustomerName() : getUserName();
    }

    /**
     * Adds the fee only when both parts are present: 100.00 and 8.00 give 108.00, a null fee gives
     * 100.00, and a null amount gives null. BigDecimal.add keeps the larger scale, so 100 plus
     * 8.50 gives 108.50.
     */
    public BigDecimal getOrderTotalAmount() {
        return getOrderAmount() == null || getOrderDeliveryFee() == null ? getOrderAmount() : getOrderAmount().add(getOrderDeliveryFee());
    }

    /**
     * Returns 是 when isInvoice holds any value and 否 when it is null, without inspecting the
     * number itself.
     */
    public String getIsInvoiceStr() {
        return isInvoice != null ? "是" : "否";
    }
}
