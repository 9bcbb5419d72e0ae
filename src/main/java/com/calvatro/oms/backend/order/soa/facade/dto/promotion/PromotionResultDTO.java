/*
 * Carries one promotion's settings as a serializable bean with no behaviour beyond plain getters,
 * setters and toString. Every field starts null except freeShipping, which starts at 0, and no
 * setter checks or converts its argument. Nested data hangs off it by reference: a list of
 * PromotionRuleResultDTO rules and a single PromotionLimitRuleResultDTO, so Java serialization
 * writes that whole object graph together. toString walks all fields in declaration order and
 * hands the rule list to each PromotionRuleResultDTO's own toString, giving one nested line for
 * logging.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Has only the implicit no-argument constructor, so callers build it empty and fill it through
 * setters. There is no equals or hashCode, so two instances holding identical values compare
 * unequal and hash by identity.
 */
public class PromotionResultDTO implements Serializable {

	/**
	 * Pinned so that instances written by Java serialization can still be read after the class is
	 * recompiled. Adding fields keeps compatibility under this value, but changing the number
	 * makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4109902074118019517L;

	/**
	 * Boxed Long, so it is null until set, and unboxing it into a long before that throws
	 * NullPointerException.
	 */
	private Long promotionId;

	private Long themeId;

	/**
	 * Date is mutable and setStartTime keeps the caller's object, so changing that Date afterwards
	 * also changes the value this bean holds.
	 */
	private Date startTime;

	private Date endTime;

	private String promTitle;

	/**
	 * Like the other Integer codes below, this stays null when never set, so a comparison that
	 * unboxes it to an int needs a null check first.
	 */
	private Integer promPlatform;

	private Integer promType;

	private Integer isSeckill;

	private Integer userScope;

	private Integer joinType;

	private Integer joinTimesLimit;

	private Integer status;

	private Long createUserid;

	private Date createTime;

	private String createUsername;

	private Long companyId;

	/**
	 * Null until set. setPromotionRuleInfoList keeps the caller's list itself, so later adds or
	 * removes on that list show up through getPromotionRuleInfoList.
	 */
	private List<PromotionRuleResultDTO> promotionRuleInfoList;

	/**
	 * A String, unlike the Integer-coded fields around it, so toString prints it inside single
	 * quotes.
	 */
	private String payType;

	private Integer limitType;

	private Integer contentType;

	private Integer giftRule;

	private Integer giftLimit4Multy;

	private Integer priority;

	/**
	 * Held by reference like the other Date fields, with the same sharing as startTime.
	 */
	private Date themeEndDate;

	private String description;

	private String remark;

	private Integer commissionId;

	/**
	 * Null until set, which toString prints as null, while an empty list prints as []. Code
	 * reading it has to tell those two cases apart.
	 */
	private List<Integer> userScopeList;

	private List<Integer> applicablePlatformList;

	private List<Integer> cycleTimeWeekList;

	private List<Integer> checkoutModeList;

	private Integer commissionSign;

	private Integer canUseCoupon;

	private Integer isSuperposition;

	private Integer giftType;

	private Integer couponSendTiming;

	private Integer isPublish;

	private Date presellFinalStartTime;

	private Date presellFinalEndTime;

	private Date deliveryTime;

	private Integer canReturnPremoney;

	private Integer scheduleStatus;

	private String promLabel;

	private Long createMerchantId;

	private String createMerchantName;

	private Integer activityType;

	private Integer merchantType;

	/**
	 * A single nested object rather than a list. toString prints it through its own toString, and
	 * Java serialization requires it to be Serializable whenever it is non-null.
	 */
	private PromotionLimitRuleResultDTO promotionLimitRule;

	/**
	 * Starts at 0 rather than null, so a freshly built instance returns 0 from getFreeShipping.
	 * setFreeShipping(null) still replaces that default with null.
	 */
	private Integer freeShipping = 0;//免邮标记

	private Integer frontPormotionType;//前端显示标志

	private String ruleDesc;//规则描述

	/**
	 * Null when never set, which is neither of the two modes named beside it.
	 */
	private Integer presellPriceMode;//尾款支付减价方式：0-打折，1-减价

	/**
	 * List of String codes, null until set, and stored by reference through setMemberTypes.
	 */
	private List<String> memberTypes;//生效的会员类型编码

	private List<String> memberLevels;//生效的会员等级

	public Long getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(Long promotionId) {
		this.promotionId = promotionId;
	}

	public Long getThemeId() {
		return themeId;
	}

	public void setThemeId(Long themeId) {
		this.themeId = themeId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getPromTitle() {
		return promTitle;
	}

	public void setPromTitle(String promTitle) {
		this.promTitle = promTitle;
	}

	public Integer getPromPlatform() {
		return promPlatform;
	}

	public void setPromPlatform(Integer promPlatform) {
		this.promPlatform = promPlatform;
	}

	public Integer getPromType() {
		return promType;
	}

	public void setPromType(Integer promType) {
		this.promType = promType;
	}

	public Integer getIsSeckill() {
		return isSeckill;
	}

	public void setIsSeckill(Integer isSeckill) {
		this.isSeckill = isSeckill;
	}

	public Integer getUserScope() {
		return userScope;
	}

	public void setUserScope(Integer userScope) {
		this.userScope = userScope;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public Integer getJoinTimesLimit() {
		return joinTimesLimit;
	}

	public void setJoinTimesLimit(Integer joinTimesLimit) {
		this.joinTimesLimit = joinTimesLimit;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long getCreateUserid() {
		return createUserid;
	}

	public void setCreateUserid(Long createUserid) {
		this.createUserid = createUserid;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUsername() {
		return createUsername;
	}

	public void setCreateUsername(String createUsername) {
		this.createUsername = createUsername;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	/**
	 * Returns the stored list, not a copy, so a caller that modifies it changes this bean's rules.
	 */
	public List<PromotionRuleResultDTO> getPromotionRuleInfoList() {
		return promotionRuleInfoList;
	}

	/**
	 * The list is not copied or checked for null elements. A null element prints as null in
	 * toString.
	 */
	public void setPromotionRuleInfoList(List<PromotionRuleResultDTO> promotionRuleInfoList) {
		this.promotionRuleInfoList = promotionRuleInfoList;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public Integer getLimitType() {
		return limitType;
	}

	public void setLimitType(Integer limitType) {
		this.limitType = limitType;
	}

	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

	public Integer getGiftRule() {
		return giftRule;
	}

	public void setGiftRule(Integer giftRule) {
		this.giftRule = giftRule;
	}

	public Integer getGiftLimit4Multy() {
		return giftLimit4Multy;
	}

	public void setGiftLimit4Multy(Integer giftLimit4Multy) {
		this.giftLimit4Multy = giftLimit4Multy;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Date getThemeEndDate() {
		return themeEndDate;
	}

	public void setThemeEndDate(Date themeEndDate) {
		this.themeEndDate = themeEndDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getCommissionId() {
		return commissionId;
	}

	public void setCommissionId(Integer commissionId) {
		this.commissionId = commissionId;
	}

	public List<Integer> getUserScopeList() {
		return userScopeList;
	}

	public void setUserScopeList(List<Integer> userScopeList) {
		this.userScopeList = userScopeList;
	}

	public List<Integer> getApplicablePlatformList() {
		return applicablePlatformList;
	}

	public void setApplicablePlatformList(List<Integer> applicablePlatformList) {
		this.applicablePlatformList = applicablePlatformList;
	}

	public List<Integer> getCycleTimeWeekList() {
		return cycleTimeWeekList;
	}

	public void setCycleTimeWeekList(List<Integer> cycleTimeWeekList) {
		this.cycleTimeWeekList = cycleTimeWeekList;
	}

	public List<Integer> getCheckoutModeList() {
		return checkoutModeList;
	}

	public void setCheckoutModeList(List<Integer> checkoutModeList) {
		this.checkoutModeList = checkoutModeList;
	}

	public Integer getCommissionSign() {
		return commissionSign;
	}

	public void setCommissionSign(Integer commissionSign) {
		this.commissionSign = commissionSign;
	}

	public Integer getCanUseCoupon() {
		return canUseCoupon;
	}

	public void setCanUseCoupon(Integer canUseCoupon) {
		this.canUseCoupon = canUseCoupon;
	}

	public Integer getIsSuperposition() {
		return isSuperposition;
	}

	public void setIsSuperposition(Integer isSuperposition) {
		this.isSuperposition = isSuperposition;
	}

	public Integer getGiftType() {
		return giftType;
	}

	public void setGiftType(Integer giftType) {
		this.giftType = giftType;
	}

	public Integer getCouponSendTiming() {
		return couponSendTiming;
	}

	public void setCouponSendTiming(Integer couponSendTiming) {
		this.couponSendTiming = couponSendTiming;
	}

	public Integer getIsPublish() {
		return isPublish;
	}

	public void setIsPublish(Integer isPublish) {
		this.isPublish = isPublish;
	}

	public Date getPresellFinalStartTime() {
		return presellFinalStartTime;
	}

	public void setPresellFinalStartTime(Date presellFinalStartTime) {
		this.presellFinalStartTime = presellFinalStartTime;
	}

	public Date getPresellFinalEndTime() {
		return presellFinalEndTime;
	}

	public void setPresellFinalEndTime(Date presellFinalEndTime) {
		this.presellFinalEndTime = presellFinalEndTime;
	}

	public Date getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(Date deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public Integer getCanReturnPremoney() {
		return canReturnPremoney;
	}

	public void setCanReturnPremoney(Integer canReturnPremoney) {
		this.canReturnPremoney = canReturnPremoney;
	}

	public Integer getScheduleStatus() {
		return scheduleStatus;
	}

	public void setScheduleStatus(Integer scheduleStatus) {
		this.scheduleStatus = scheduleStatus;
	}

	public String getPromLabel() {
		return promLabel;
	}

	public void setPromLabel(String promLabel) {
		this.promLabel = promLabel;
	}

	public Long getCreateMerchantId() {
		return createMerchantId;
	}

	public void setCreateMerchantId(Long createMerchantId) {
		this.createMerchantId = createMerchantId;
	}

	public String getCreateMerchantName() {
		return createMerchantName;
	}

	public void setCreateMerchantName(String createMerchantName) {
		this.createMerchantName = createMerchantName;
	}

	public Integer getActivityType() {
		return activityType;
	}

	public void setActivityType(Integer activityType) {
		this.activityType = activityType;
	}

	public Integer getMerchantType() {
		return merchantType;
	}

	public void setMerchantType(Integer merchantType) {
		this.merchantType = merchantType;
	}

	public PromotionLimitRuleResultDTO getPromotionLimitRule() {
		return promotionLimitRule;
	}

	public void setPromotionLimitRule(PromotionLimitRuleResultDTO promotionLimitRule) {
		this.promotionLimitRule = promotionLimitRule;
	}

	/**
	 * Returns 0 on a new instance because of the field initializer, not null as the other Integer
	 * getters do.
	 */
	public Integer getFreeShipping() {
		return freeShipping;
	}

	public void setFreeShipping(Integer freeShipping) {
		this.freeShipping = freeShipping;
	}

	public Integer getFrontPormotionType() {
		return frontPormotionType;
	}

	public void setFrontPormotionType(Integer frontPormotionType) {
		this.frontPormotionType = frontPormotionType;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	public Integer getPresellPriceMode() {
		return presellPriceMode;
	}

	public void setPresellPriceMode(Integer presellPriceMode) {
		this.presellPriceMode = presellPriceMode;
	}

	/**
	 * Returns the live list, so edits by the caller change the member types this bean reports.
	 */
	public List<String> getMemberTypes() {
		return memberTypes;
	}

	public void setMemberTypes(List<String> memberTypes) {
		this.memberTypes = memberTypes;
	}

	public List<String> getMemberLevels() {
		return memberLevels;
	}

	public void setMemberLevels(List<String> memberLevels) {
		this.memberLevels = memberLevels;
	}

	@Override
	public String toString() {
		// Builds the text with + concatenation. String fields are wrapped in single quotes, nulls
		// print as null, Dates use Date.toString and lists print their elements inside brackets.
		// For example, promotionId 5 with promTitle null yields PromotionResultDTO{promotionId=5,
		// themeId=null, startTime=null, endTime=null, promTitle='null', ... freeShipping=0, ...};
		// the quoted 'null' comes from joining the quote characters around a null String.
		return "PromotionResultDTO{" +
				"promotionId=" + promotionId +
				", themeId=" + themeId +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", promTitle='" + promTitle + '\'' +
				", promPlatform=" + promPlatform +
				", promType=" + promType +
				", isSeckill=" + isSeckill +
				", userScope=" + userScope +
				", joinType=" + joinType +
				", joinTimesLimit=" + joinTimesLimit +
				", status=" + status +
				", createUserid=" + createUserid +
				", createTime=" + createTime +
				", createUsername='" + createUsername + '\'' +
				", companyId=" + companyId +
				", promotionRuleInfoList=" + promotionRuleInfoList +
				", payType='" + payType + '\'' +
				", limitType=" + limitType +
				", contentType=" + contentType +
				", giftRule=" + giftRule +
				", giftLimit4Multy=" + giftLimit4Multy +
				", priority=" + priority +
				", themeEndDate=" + themeEndDate +
				", description='" + description + '\'' +
				", remark='" + remark + '\'' +
				", commissionId=" + commissionId +
				", userScopeList=" + userScopeList +
				", applicablePlatformList=" + applicablePlatformList +
				", cycleTimeWeekList=" + cycleTimeWeekList +
				", checkoutModeList=" + checkoutModeList +
				", commissionSign=" + commissionSign +
				", canUseCoupon=" + canUseCoupon +
				", isSuperposition=" + isSuperposition +
				", giftType=" + giftType +
				", couponSendTiming=" + couponSendTiming +
				", isPublish=" + isPublish +
				", presellFinalStartTime=" + presellFinalStartTime +
				", presellFinalEndTime=" + presellFinalEndTime +
				", deliveryTime=" + deliveryTime +
				", canReturnPremoney=" + canReturnPremoney +
				", scheduleStatus=" + scheduleStatus +
				", promLabel='" + promLabel + '\'' +
				", createMerchantId=" + createMerchantId +
				", createMerchantName='" + createMerchantName + '\'' +
				", activityType=" + activityType +
				", merchantType=" + merchantType +
				", promotionLimitRule=" + promotionLimitRule +
				", freeShipping=" + freeShipping +
				", frontPormotionType=" + frontPormotionType +
				", ruleDesc='" + ruleDesc + '\'' +
				", presellPriceMode=" + presellPriceMode +
				", memberTypes=" + memberTypes +
				", memberLevels=" + memberLevels +
				'}';
	}
}
