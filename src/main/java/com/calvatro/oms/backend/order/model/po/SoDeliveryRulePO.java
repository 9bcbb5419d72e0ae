/*
 * Plain property holder that pairs a name and a priority with merchant and delivery company
 * fields; each accessor reads or writes its field directly.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoDeliveryRulePO extends BasePO {

    /**
     * This is held as a String while merchantId is a Long, so ids of the two kinds cannot be used
     * in place of each other without conversion.
     */
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private Long merchantId;
    private String merchantName;
    private String name;
    /**
     * This is a boxed Integer that stays null until set, so sorting or comparing by priority must
     * handle null before unboxing.
     */
    private Integer priority;

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

}
