/*
 * A delivery rule as plain data: a delivery company id and name, a priority number, the owning
 * merchant id and name, a rule name, and its list of SoDeliveryRuleConVO conditions. The list is
 * stored and returned as the same reference, so changes made through getConList are seen by this
 * object.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class SoDeliveryRuleVO extends BaseVO {
    /**
     * The company id is a String here, while merchantId is a Long.
     */
    private String deliveryCompanyId;
    /**
     * This is a boxed Integer with no ordering logic here, so how priorities are compared is up to
     * the caller.
     */
    private Integer priority;
    /**
     * This is null when no conditions were set, so callers that iterate it must guard against null
     * as well as an empty list.
     */
    private List<SoDeliveryRuleConVO> conList;
    private String deliveryCompanyName;
    private Long merchantId;
    private String merchantName;
    private String name;

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public List<SoDeliveryRuleConVO> getConList() {
        return conList;
    }

    public void setConList(List<SoDeliveryRuleConVO> conList) {
        this.conList = conList;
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
}
