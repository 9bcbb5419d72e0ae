/*
 * Holds one promotion rule as a serializable bean, built from the condition fields conditionType,
 * conditionValue and conditionValueUnit, the content fields contentType, contentValue and
 * contentValueLimit, and an optional pair of Dates. PromotionResultDTO carries a list of these.
 * Each rule also carries its own promotionId, and nothing here checks that it agrees with the
 * owning PromotionResultDTO's promotionId.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.util.Date;

/**
 * 促销规则
 */
public class PromotionRuleResultDTO implements Serializable {

	/**
	 * Pinned for Java serialization compatibility, just as on PromotionResultDTO. Changing it
	 * breaks reading previously serialized rules.
	 */
	private static final long serialVersionUID = 6598167237255714822L;
	private Long id;

    private Long promotionId;

    private Integer conditionType;

    /**
     * A Long, while contentValue is an Integer. Moving a number from here into an Integer field
     * needs an explicit conversion and overflows above 2147483647.
     */
    private Long conditionValue;

    private Integer contentType;

    private Integer contentValue;

    /**
     * A Long like conditionValue, so it can hold values outside the Integer range of contentValue.
     */
    private Long contentValueLimit;

    private Integer conditionValueUnit;

    /**
     * 活动开始时间 （限期折扣时有效）
     */
    private Date conditionStartTime;

    /**
     * 活动结束时间 （限期折扣时有效）
     */
    private Date conditionEndTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Long getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(Long conditionValue) {
        this.conditionValue = conditionValue;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public Long getContentValueLimit() {
        return contentValueLimit;
    }

    public void setContentValueLimit(Long contentValueLimit) {
        this.contentValueLimit = contentValueLimit;
    }

    public Integer getConditionValueUnit() {
        return conditionValueUnit;
    }

    public void setConditionValueUnit(Integer conditionValueUnit) {
        this.conditionValueUnit = conditionValueUnit;
    }

    /**
     * Returns the stored mutable Date itself, so a caller adjusting it also moves this rule's
     * start time.
     */
    public Date getConditionStartTime() {
        return conditionStartTime;
    }

    public void setConditionStartTime(Date conditionStartTime) {
        this.conditionStartTime = conditionStartTime;
    }

    public Date getConditionEndTime() {
        return conditionEndTime;
    }

    public void setConditionEndTime(Date conditionEndTime) {
        this.conditionEndTime = conditionEndTime;
    }

	@Override
	public String toString() {
		// Prints every field without quotes, Dates via Date.toString. PromotionResultDTO.toString
		// embeds this text once for each rule in its rule list.
		return "PromotionRuleResultDTO{" +
				"id=" + id +
				", promotionId=" + promotionId +
				", conditionType=" + conditionType +
				", conditionValue=" + conditionValue +
				", contentType=" + contentType +
				", contentValue=" + contentValue +
				", contentValueLimit=" + contentValueLimit +
				", conditionValueUnit=" + conditionValueUnit +
				", conditionStartTime=" + conditionStartTime +
				", conditionEndTime=" + conditionEndTime +
				'}';
	}
}
