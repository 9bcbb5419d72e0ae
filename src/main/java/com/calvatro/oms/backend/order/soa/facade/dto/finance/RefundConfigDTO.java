package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;

/**
 * Refund account configuration keyed by pay type and order platform. RefundManageInDTO carries a
 * list of these as autoRefundConfigList.
 */
public class RefundConfigDTO implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances compatible across rebuilds as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 6924771685597300928L;

    /**
     * Record identifier; null means no id has been assigned to this object.
     */
    private Long id;

    /**退款账户类型
     * <pre>
     * 1=用收货人申请售后收货人信息
     * 2=退款到商家账号
     * 3=指定退款账号
     * </pre>
     */
    private Integer refundAcctType;

    /**支付方式
     * <pre>
     * 0：未支付
     * 1：线上支付
     * 2：货到付款
     * 3：公司转账
     * 4：邮局汇款
     * 5：线下支付
     * 6：预存款
     * 8：金币
     * 9：赠送金币
     * 10：活动金币（可提现的金币）
     * 11：货到付款积分（通过“商户-促销”配置，当选择货到付款送积分时，如果订单中不使用该积分，则完成配送时，赠送的积分；如果订单中使用该积分，则积分抵消货到送的积分，如果积分大于货到赠送积分，则金币等于积分）
     * 13:爱分期
     * 14:银联在线支付
     * 15:分期付款手续费
     * 16:退款时，抵消账户抵用金额
     * 17:跨境
     * 19：口岸渠道支付
     * 20：跨渠道已付金额
     * 21：口岸渠道已付金额
     *100:货到付款服务费用
     *101:货到付款APP手动退款金额
     * </pre>
     */
    private Integer payType;

    /**订单平台标识
     * <pre>
     * 1.PC订单
     * 2.APP订单
     * 4.线下订单
     * 5.口岸订单
     * 6.微信订单
     * 7.支付宝订单
     * </pre>
     */
    private Integer orderPromotionType;

    /**是否自动退款
     * <pre>
     * 1 自动退款
     * 2 手动退款
     * </pre>
     */
    private Integer refundAutoStatus;

    /**
     * Plain accessors with no range checks. Values outside the code lists documented on the fields
     * are stored as given.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRefundAcctType() {
        return refundAcctType;
    }

    public void setRefundAcctType(Integer refundAcctType) {
        this.refundAcctType = refundAcctType;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Integer getOrderPromotionType() {
        return orderPromotionType;
    }

    public void setOrderPromotionType(Integer orderPromotionType) {
        this.orderPromotionType = orderPromotionType;
    }

    public Integer getRefundAutoStatus() {
        return refundAutoStatus;
    }

    public void setRefundAutoStatus(Integer refundAutoStatus) {
        this.refundAutoStatus = refundAutoStatus;
    }
}
