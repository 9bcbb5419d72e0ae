/*
 * Reports whether an order can be invoiced, together with a message and optional extra details:
 * the invoice configuration, allowHours and forbiddenDays, and a hide flag. The constructors chain
 * into the three-argument one, which sets orderCode, canInvoice and message, and each then adds
 * its own extra fields. Fields that a constructor does not mention stay null. isInvoice is set by
 * no constructor, only by its setter.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.SoInvoiceConfigPO;
import com.calvatro.project.support.base.model.BaseVO;

public class IfInvoiceVO extends BaseVO {
    private Integer isInvoice;
    private String orderCode;
    /**
     * The constructors take a primitive boolean, so canInvoice is non-null after any constructor
     * except the no-argument one. There it stays null until setCanInvoice is called.
     */
    private Boolean canInvoice;
    private String message;
    private SoInvoiceConfigPO invoiceConfig;
    private String allowHours;
    private String forbiddenDays;
    /**
     * Null unless a constructor with a hide argument or setHide has run, so a Boolean null check
     * is needed before unboxing it.
     */
    private Boolean hide;

    public Integer getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(Integer isInvoice) {
        this.isInvoice = isInvoice;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Boolean getCanInvoice() {
        return canInvoice;
    }

    public void setCanInvoice(Boolean canInvoice) {
        this.canInvoice = canInvoice;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SoInvoiceConfigPO getInvoiceConfig() {
        return invoiceConfig;
    }

    public void setInvoiceConfig(SoInvoiceConfigPO invoiceConfig) {
        this.invoiceConfig = invoiceConfig;
    }

    public String getAllowHours() {
        return allowHours;
    }

    public void setAllowHours(String allowHours) {
        this.allowHours = allowHours;
    }

    public String getForbiddenDays() {
        return forbiddenDays;
    }

    public void setForbiddenDays(String forbiddenDays) {
        this.forbiddenDays = forbiddenDays;
    }

    public Boolean getHide() {
        return hide;
    }

    public void setHide(Boolean hide) {
        this.hide = hide;
    }

    /**
     * Leaves every field null. This lets frameworks build the object and then fill it through the
     * setters.
     */
    public IfInvoiceVO() {
    }

    /**
     * The base of every chained constructor. canInvoice is autoboxed from the boolean argument.
     */
    public IfInvoiceVO(String orderCode, boolean canInvoice, String message) {
        this.orderCode = orderCode;
        this.canInvoice = canInvoice;
        this.message = message;
    }

    /**
     * Runs the three-argument constructor first, then sets hide. invoiceConfig, allowHours and
     * forbiddenDays stay null.
     */
    public IfInvoiceVO(String orderCode, boolean canInvoice, String message, boolean hide) {
        this(orderCode, canInvoice, message);
        this.hide = hide;
    }

    /**
     * Passing a literal null as the fourth argument selects this overload, because a null cannot
     * bind to the primitive boolean in the hide variant.
     */
    public IfInvoiceVO(String orderCode, boolean canInvoice, String message, SoInvoiceConfigPO invoiceConfig) {
        this(orderCode, canInvoice, message);
        this.invoiceConfig = invoiceConfig;
    }

    /**
     * Chains through the config constructor and then the three-argument one. For example, new
     * IfInvoiceVO(code, false, msg, cfg, true) sets orderCode, canInvoice = false and message,
     * then invoiceConfig = cfg, then hide = true.
     */
    public IfInvoiceVO(String orderCode, boolean canInvoice, String message, SoInvoiceConfigPO invoiceConfig, boolean hide) {
        this(orderCode, canInvoice, message, invoiceConfig);
        this.hide = hide;
    }

    /**
     * Sets allowHours and forbiddenDays as given. Nothing here parses them, and invoiceConfig
     * stays null.
     */
    public IfInvoiceVO(String orderCode, boolean canInvoice, String message, String allowHours, String forbiddenDays) {
        this(orderCode, canInvoice, message);
        this.allowHours = allowHours;
        this.forbiddenDays = forbiddenDays;
    }

    /**
     * With a null fourth and fifth argument, only the (String, String) five-argument overload
     * fits, so that call builds through this chain without hide. This six-argument form adds hide
     * after allowHours and forbiddenDays are set.
     */
    public IfInvoiceVO(String orderCode, boolean canInvoice, String message, String allowHours, String forbiddenDays, boolean hide) {
        this(orderCode, canInvoice, message, allowHours, forbiddenDays);
        this.hide = hide;
    }
}
