/*
 * Enumerates the reminder types a message can carry, from account and order events through
 * returns, refunds, certification, audit and distribution earnings. Each constant passes its own
 * name as a string to the private constructor, so getMessageWarnType returns text identical to
 * name(). The enum has no reverse lookup of its own.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.message;

public enum MessageWarnTypeEnum {
    /**
     * 注册消息提醒
     */
    REGISTER_SUCCESS ("REGISTER_SUCCESS"),
    /**
     * 修改登录密码消息提醒
     */
    CHANGE_LOGIN_PWD_SUC ("CHANGE_LOGIN_PWD_SUC"),
    /**
     * 生日提醒对外表
     */
    USER_BIRTHDAY ("USER_BIRTHDAY"),
    /**
     * 待付款提醒
     */
    ORDER_TO_PAID ("ORDER_TO_PAID"),
    /**
     * 订单付款提醒
     */
    ORDER_PAID ("ORDER_PAID"),
    /**
     * 订单取消提醒
     */
    ORDER_CANCELLED ("ORDER_CANCELLED"),
    /**
     * 订单部分取消提醒
     */
    ORDER_CANCELLED_PARTIAL ("ORDER_CANCELLED_PARTIAL"),
    /**
     * 用户取消部分商品
     */
    ORDER_CANCELLED_USER ("ORDER_CANCELLED_USER"),
    /**
     * 商家发货提醒
     */
    BRANDMANU_DESPATCH ("BRANDMANU_DESPATCH"),
    /**
     * 订单发货提醒
     */
    ORDER_DESPATCH ("ORDER_DESPATCH"),
    /**
     * 退货提醒
     */
    PRODUCT_RETURN ("PRODUCT_RETURN"),
    /**
     * 退货提醒成功
     */
    PRODUCT_RETURN_SUC ("PRODUCT_RETURN_SUC"),
    /**
     * 退货结束
     */
    PRODUCT_RETURN_OVER ("PRODUCT_RETURN_OVER"),
    /**
     * 退货失败
     */
    PRODUCT_RETURN_FAIL ("PRODUCT_RETURN_FAIL"),
    /**
     * 会员等级更新提醒
     */
    LEVEL_UPDATE ("LEVEL_UPDATE"),
    /**
     * 退款提醒
     */
    REFUND_INITIAL ("REFUND_INITIAL"),
    /**
     * 退款成功
     */
    REFUND_SUC ("REFUND_SUC"),
    /**
     * 退款失败
     */
    REFUND_FAIL ("REFUND_FAIL"),
    /**
     * 优惠券过期
     */
    COUPON_EXPIRED ("COUPON_EXPIRED"),
    /**
     * 提现成功
     */
    WITHDRAW_DEPOSIT_SUC ("WITHDRAW_DEPOSIT_SUC"),
    /**
     * 提现失败
     */
    WITHDRAW_DEPOSIT_FAIL ("WITHDRAW_DEPOSIT_FAIL"),
    /**
     * 收到评论
     */
    COMMENTS_RECEIVE ("COMMENTS_RECEIVE"),
    /**
     * 获得赞
     */
    PRAISES_RECEIVE ("PRAISES_RECEIVE"),
    /**
     * 收到打赏
     */
    REWARD_RECEIVE ("REWARD_RECEIVE"),
    /**
     * 新的粉丝
     */
    NEW_FANS ("NEW_FANS"),
    /**
     * 会场创建提醒
     */
    CHANT_ROOM_CREATE ("CHANT_ROOM_CREATE"),
    /**
     * 支付定金提醒
     */
    DEPOSIT_PAYMENT ("DEPOSIT_PAYMENT"),
    /**
     * 尾款开始支付提醒
     */
    REST_PAYMENT_BEGIN ("REST_PAYMENT_BEGIN"),
    /**
     * 尾款支付截止提醒
     */
    REST_PAYMENT_END ("REST_PAYMENT_END"),
    /**
     * 会场下单免费送赠品
     */
    FREE_ORDER ("FREE_ORDER"),
    /**
     * 订单到货提醒
     */
    ARRIVAL_GOODS ("ARRIVAL_GOODS"),
    /**
     * 系统认证成功
     */
    CERTIFY_SYS_PASS ("CERTIFY_SYS_PASS"),
    /**
     * 系统认证失败
     */
    CERTIFY_SYS_FAIL ("CERTIFY_SYS_FAIL"),
    /**
     * 人工认证成功
     */
    CERTIFY_MANUAL_PASS ("CERTIFY_MANUAL_PASS"),
    /**
     * 人工认证失败
     */
    CERTIFY_MANUAL_FAIL ("CERTIFY_MANUAL_FAIL"),
    /**
     * 认证成功、并首次下单
     */
    CERTIFY_PASS_FIRORD ("CERTIFY_PASS_FIRORD"),
    /**
     * 审核通过
     */
    AUDIT_SUCCESS ("AUDIT_SUCCESS"),
    /**
     * 审核不通过
     */
    AUDIT_FAIL ("AUDIT_FAIL"),
    /**
     * 下级提醒（分销）
     */
    SUBORDINATE ("SUBORDINATE"),
    /**
     * 分销商成功提醒
     */
    DISTRIBUTOR_SUCCESS ("DISTRIBUTOR_SUCCESS"),
    /**
     * 激励基金收益提醒（分销）
     */
    INCENTIVE_FUND ("INCENTIVE_FUND"),
    /**
     * 代表收益
     */
    REPRESENT_GAIN ("REPRESENT_GAIN"),
    /**
     * 分红提醒
     */
    BONUS_GAIN ("BONUS_GAIN"),
    /**
     * 订单确认收货消息提醒
     */
    CONFIRM_RECEIVE ("CONFIRM_RECEIVE"),
    /**
     * 发起售后消息提醒
     */
    AFTER_SERVICE_START ("AFTER_SERVICE_START"),
    /**
     * 发送售服务码提醒
     */
    SEND_SERVICE_CODE ("SEND_SERVICE_CODE");

    /**
     * Set once by the constructor and never changed, since there is no setter; each constant keeps
     * the one string it was declared with.
     */
    private String messageWarnType;

    /**
     * The string argument is written separately from the constant name, so renaming a constant
     * leaves its code unchanged unless both are edited together.
     */
    private MessageWarnTypeEnum(String messageWarnType) {
        this.messageWarnType = messageWarnType;
    }

    /**
     * Returns the stored code, for example ORDER_PAID.getMessageWarnType() gives "ORDER_PAID".
     * Because every code equals its constant's name, MessageWarnTypeEnum.valueOf(code) turns a
     * stored code back into the constant. valueOf throws IllegalArgumentException for an unknown
     * code and NullPointerException for null, so callers reading codes from outside need to handle
     * both.
     */
    public String getMessageWarnType() {
        return messageWarnType;
    }
}
