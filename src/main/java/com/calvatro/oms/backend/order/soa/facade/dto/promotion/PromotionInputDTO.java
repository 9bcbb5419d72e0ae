/*
 * Holds the criteria and attributes of a promotion as one mutable bean, with a getter and setter
 * per field and no logic of its own. Callers fill it through the setters and read it back through
 * the getters. It extends Pagination, so that class's members travel with every instance, and it
 * is Serializable with a fixed serialVersionUID. Nothing here validates or cross-checks values,
 * and the only default is freeShipping starting at 0. Some criteria exist both as a single value
 * and as a list (status/statusList, themeId/themeIdList, userScope/userScopeList), and each pair
 * is stored independently.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import com.calvatro.page.Pagination;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Inherits from Pagination, so whatever that class declares is part of every instance and is
 * reached through the inherited members rather than the accessors below.
 */
public class PromotionInputDTO  extends Pagination implements Serializable {
	
	/**
	 * Java serialization compares this value with the one recorded in the stream; changing it
	 * makes instances written with the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5409760560104027444L;

	/**
	 * Boxed Long, so null means no id was given; nothing here relates it to themeId or any other
	 * criterion.
	 */
	private Long promotionId;

	//搜索主题
	private Long themeId;

	//开始时间
	private Date startTime;
	//结束时间
    private Date endTime;

    //标题(支持模糊查询)
    private String promTitle;
	//平台
	private Integer promPlatform;
	//促销类型
	private Integer promType;
	//是否秒杀
	private Integer isSeckill;
	//用户范围
	private Integer userScope;
	//参与类型
	private Integer joinType;
	//参与某次限制
	private Integer joinTimesLimit;
	//创建人
	private Long createUserid;
	//状态
	private Integer status;
    //状态集合
    private List<Integer> statusList;
    //商家集合
	List<Long> merchantIdList;
    //支持支付方式
    private String payType;
    //限制类型
    private Integer limitType;
    //内容类型
    private Integer contentType;
    //条件类型
    private Integer conditionType ;

    /** 拓展字段 */
    //活动优先级
	private Integer priority;
	//创建人
	private String createUsername;
	//活动描述
	private String description;
	//备注
	private String remark;
	//赠送规则
	private Integer promotionGiftRule;
	//所包含佣金活动id
	private Integer commissionId;
	/**
	 * List form of userScope; neither setter touches the other field, so a caller that fills only
	 * one leaves the other null.
	 */
	private List<Integer> userScopeList;
	private List<Integer> applicablePlatformList;
	private List<Integer> cycleTimeWeekList;
	/**
	 * All four lists above are held by reference: the setter keeps the caller's list and the
	 * getter hands back that same object, so later changes by either side show through this DTO.
	 */
	private List<Integer> checkoutModeList;
	//佣金签章
	private Integer commissionSign;
	//是否可以使用优惠券 0:不可以使用，1：可以使用
	private Integer canUseCoupon;
	//是否可以叠加其他活动（叠加的价格再算）：0 不可叠加，1运营设置的优先级(0,1都表示都可以，但是谁高谁优先使用),2终端（终端代表打印小票或终端调整价格或单缸）叠加
	private Integer isSuperposition;
    //赠品类型：0 多级互斥，1 多级叠加
    private Integer giftType;
    //赠品-每次下单限制
    private Integer giftLimit4Multy;
	/** 拓展字段 - 预售 */
	private Date presellFinalStartTime;
	/**
	 * Like the other Date fields, kept by reference; java.util.Date is mutable, so changing the
	 * Date after setting it changes the value read here.
	 */
	private Date presellFinalEndTime;
	private Date deliveryTime;
	/**
	 * Integer flag whose null is distinct from 0; unboxing it into an int, for example in a
	 * comparison, throws NullPointerException when it was never set.
	 */
	private Integer canReturnPremoney;
	//营销标签
	private String promLabel;
	/** 拓展字段 - 运费规则 */
	private Integer freeShipping = 0;
	//创建人商家ID
	private Long createMerchantId;
	//创建人商家名称
	private String createMerchantName;
	/** 搜索字段 */
	//活动类型
	private Integer activityType;
	private Integer merchantType;
	private Integer frontPromotionType;
	/**
	 * List counterpart of themeId, stored apart from it with no consistency check between the two.
	 */
	private List<Long> themeIdList;

	/** 赠品策略 */
	//减价描述
	private String ruleDesc;
	//减价描述-英文
	private String ruleDescLan2;
	//预售定价规则：1定金+尾款总价，2定金等同尾款
	private Integer presellPriceMode;

	/**
	 * Membership filters held as strings and kept exactly as set, with no trimming or validation.
	 */
	private List<String> memberTypes;

	private List<String> memberLevels;

	private String merchant;

	/**
	 * Sits beside the String merchant field, but no code here derives either one from the other.
	 */
	private Long rootMerchantId;

	//sku ID, 用于批量导入
	private List<Long> barcodeIds;

	//会员卡主题
	private List<String> memberCardThemeList;
	//剔除商品标记 0 不剔除 1 剔除
	private Integer isExclusion ;
	//拼团选择本组合活动ID,互斥：本组合不能参加此活动，叠加本组合可以参加此活动
	private Long combinedOffer ;
	//超限类型
	private Integer overlimitType;
	private Integer scopeType;

	private Integer selectionRange;

	/**
	 * Stored as given, so an empty list and a null list stay distinct; the setter normalizes
	 * neither.
	 */
	private List<String> channelCodes;


	/**
	 * A String, unlike the Date time fields, so no parsing or format is applied here; the text
	 * passes through exactly as set.
	 */
	private String schPreheatingTime;

	private Integer activityPlatformType;
	private Integer givingType;

	/**
	 * orderType and orderDateType have no default, so both read as null until their setters run.
	 */
	private Integer orderType;
	private Integer orderDateType;

	public Integer getActivityPlatformType() {
		return activityPlatformType;
	}

	public void setActivityPlatformType(Integer activityPlatformType) {
		this.activityPlatformType = activityPlatformType;
	}

	public Integer getGivingType() {
		return givingType;
	}

	public void setGivingType(Integer givingType) {
		this.givingType = givingType;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	public Integer getOrderDateType() {
		return orderDateType;
	}

	public void setOrderDateType(Integer orderDateType) {
		this.orderDateType = orderDateType;
	}

	public String getSchPreheatingTime() {
		return schPreheatingTime;
	}

	public void setSchPreheatingTime(String schPreheatingTime) {
		this.schPreheatingTime = schPreheatingTime;
	}

	public Integer getSelectionRange() {
		return selectionRange;
	}

	public void setSelectionRange(Integer selectionRange) {
		this.selectionRange = selectionRange;
	}

	public List<String> getChannelCodes() {
		return channelCodes;
	}

	public void setChannelCodes(List<String> channelCodes) {
		this.channelCodes = channelCodes;
	}

	public Integer getScopeType() {
		return scopeType;
	}

	public void setScopeType(Integer scopeType) {
		this.scopeType = scopeType;
	}

	public Long getCombinedOffer() {
		return combinedOffer;
	}

	public void setCombinedOffer(Long combinedOffer) {
		this.combinedOffer = combinedOffer;
	}

	public Integer getIsExclusion() {
		return isExclusion;
	}

	public void setIsExclusion(Integer isExclusion) {
		this.isExclusion = isExclusion;
	}

	public List<String> getMemberCardThemeList() {
		return memberCardThemeList;
	}

	public void setMemberCardThemeList(List<String> memberCardThemeList) {
		this.memberCardThemeList = memberCardThemeList;
	}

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

	public Long getCreateUserid() {
		return createUserid;
	}

	public void setCreateUserid(Long createUserid) {
		this.createUserid = createUserid;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

    public List<Long> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<Long> merchantIdList) {
        this.merchantIdList = merchantIdList;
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

	public Integer getConditionType() {
		return conditionType;
	}

	public void setConditionType(Integer conditionType) {
		this.conditionType = conditionType;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getCreateUsername() {
		return createUsername;
	}

	public void setCreateUsername(String createUsername) {
		this.createUsername = createUsername;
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

	public Integer getPromotionGiftRule() {
		return promotionGiftRule;
	}

	public void setPromotionGiftRule(Integer promotionGiftRule) {
		this.promotionGiftRule = promotionGiftRule;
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

	public Integer getCommissionSign() {
		return commissionSign;
	}

	public void setCommissionSign(Integer commissionSign) {
		this.commissionSign = commissionSign;
	}

	public List<Integer> getStatusList() {
		return statusList;
	}

	/**
	 * Independent of getStatus; a reader that honours only one of the two ignores whatever was put
	 * in the other.
	 */
	public void setStatusList(List<Integer> statusList) {
		this.statusList = statusList;
	}

	public Integer getCanUseCoupon() {
		return canUseCoupon;
	}

	public void setCanUseCoupon(Integer canUseCoupon) {
		this.canUseCoupon = canUseCoupon;
	}

	/**
	 * Returns whatever was set; nothing restricts it to the 0, 1 or 2 listed at the field, so a
	 * value such as 5 passes through unchanged.
	 */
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

    public Integer getGiftLimit4Multy() {
        return giftLimit4Multy;
    }

    public void setGiftLimit4Multy(Integer giftLimit4Multy) {
        this.giftLimit4Multy = giftLimit4Multy;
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

	public String getPromLabel() {
		return promLabel;
	}

	public void setPromLabel(String promLabel) {
		this.promLabel = promLabel;
	}

	/**
	 * The only field with a non-null default: a fresh instance returns 0 here, while
	 * setFreeShipping(null) makes it null rather than 0.
	 */
	public Integer getFreeShipping() {
		return freeShipping;
	}

	public void setFreeShipping(Integer freeShipping) {
		this.freeShipping = freeShipping;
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

	public Integer getFrontPromotionType() {
		return frontPromotionType;
	}

	public void setFrontPromotionType(Integer frontPromotionType) {
		this.frontPromotionType = frontPromotionType;
	}

	public List<Long> getThemeIdList() {
		return themeIdList;
	}

	public void setThemeIdList(List<Long> themeIdList) {
		this.themeIdList = themeIdList;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	public String getRuleDescLan2() {
		return ruleDescLan2;
	}

	public void setRuleDescLan2(String ruleDescLan2) {
		this.ruleDescLan2 = ruleDescLan2;
	}

	public List<Integer> getCheckoutModeList() {
		return checkoutModeList;
	}

	public void setCheckoutModeList(List<Integer> checkoutModeList) {
		this.checkoutModeList = checkoutModeList;
	}

	public Integer getPresellPriceMode() {
		return presellPriceMode;
	}

	/**
	 * Nothing here rejects values other than the 1 and 2 described at the field.
	 */
	public void setPresellPriceMode(Integer presellPriceMode) {
		this.presellPriceMode = presellPriceMode;
	}

	public String getMerchant() {
		return merchant;
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public Long getRootMerchantId() {
		return rootMerchantId;
	}

	public void setRootMerchantId(Long rootMerchantId) {
		this.rootMerchantId = rootMerchantId;
	}

	/**
	 * Null when no ids were set, which differs from an empty list; code that iterates the result
	 * needs a null check.
	 */
	public List<Long> getBarcodeIds() {
		return barcodeIds;
	}

	public void setBarcodeIds(List<Long> barcodeIds) {
		this.barcodeIds = barcodeIds;
	}

	/**
	 * Boxed like the other codes; compare with equals or after a null check, because == on two
	 * Integer objects compares references once values leave the small cached range of -128 to 127.
	 */
	public Integer getOverlimitType() {
		return overlimitType;
	}

	public void setOverlimitType(Integer overlimitType) {
		this.overlimitType = overlimitType;
	}
}
