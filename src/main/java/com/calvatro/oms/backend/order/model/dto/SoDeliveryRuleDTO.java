/*
 * Groups one rule's header values, its conditions and a list of condition ids to delete into one
 * mutable object. The setters store the list references they are given, not copies, so later edits
 * to a passed-in list show through the getters. A null list stays null rather than becoming empty.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class SoDeliveryRuleDTO implements IEntity {
    /**
     * The rule's conditions as SoDeliveryRuleConDTO objects, each of which may carry this id as
     * its ruleId.
     */
    private List<SoDeliveryRuleConDTO> conList;
    private Long id;
    private Long merchantId;
    /**
     * Kept apart from conList, so one object can carry both the conditions to keep and the ids to
     * remove. Nothing checks that the two do not overlap.
     */
    private List<Long> deleteIds;
    /**
     * Boxed, so an unset priority is null rather than zero. No ordering between rules is applied
     * in this class.
     */
    private Integer priority;
    /**
     * A String, while id and merchantId are Long, so matching it against a numeric id needs a
     * conversion.
     */
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String merchantName;
    private String name;

    public List<SoDeliveryRuleConDTO> getConList() {
        return conList;
    }

    public void setConList(List<SoDeliveryRuleConDTO> conList) {
        this.conList = conList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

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
