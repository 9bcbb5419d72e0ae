/*
 * Enumerates the named steps that order flows are built from. They cover order checking, warehouse
 * routing, stock freezing and deduction, SO creation and its rollbacks, cancellation and refund
 * rollbacks, return order generation, invoicing, payment checks and status pushes. Each constant
 * serves as a flow node through IFlowNode. The from method turns a name string back into its
 * constant, giving null instead of an exception when the name is unknown.
 */
package com.calvatro.oms.backend.order.support.flow;

import com.calvatro.util.flow.IFlowNode;

/**
 * Constants are identified by name(). Adding one in the middle shifts the ordinal of every later
 * constant but leaves lookups through from unchanged.
 */
public enum FlowNode implements IFlowNode {
    /**
     * 组合商品拆分
     */
    COMBINE_MERCHANT_PRODUCT_SPLIT,
    /**
     * 校验常规订单
     */
    SO_CHECK,
    /**
     * 是否审阅节点
     */
    IS_CONFIRMD,
    /**
     * 是否需要审阅
     */
    IS_REQUIRE_AUDIT,
    /**
     * 路由仓
     */
    ROUTING_WAREHOUSE,
    /**
     * 通过配送频率匹配仓库
     */
    BY_DELIVERY_FREQUENCY,
    /**
     * 通过指定仓库匹配
     */
    BY_ASSIGN_WAREHOUSE,
    /**
     * 通过库存数量匹配仓库
     */
    BY_STOCK_NUM,
    /**
     * 冻结真实库存
     */
    FREEZE_REAL_STOCK,
    /**
     * 可承接
     */
    CAN_DO,
    /**
     * 待处理
     */
    TO_DO,
    /**
     * 订单取消
     */
    CANCEL_ORDER,
    /**
     * 完成
     */
    SO_DONE,
    /**
     * 生成O2O物流单
     */
    O2O_AUTO_GEN_PACKAGE,
    /**
     * 匹配失败或客服处理
     */
    SO_ERROR,
    /**
     * 待下市
     */
    TO_SO_PICK,
    /**
     * 是否审方判断
     */
    IS_RX_CHECK,
    /**
     * 审方（迁移）
     */
    MIGRATION_IS_RX_CHECK,
    /**
     * 疫情防控审核
     */
    IS_EPIDEMIC_CHECK,
    /**
     * 互联网审方判断
     */
    IS_RX_NETHIS_CHECK,
    /**
     * 是否自动确认判断
     */
    IS_AUTO_CONFIRM,
    /**
     * 是否只开发票的无仓库订单
     */
    IS_NOWAREHOUSE_ORDER,
    /**
     * 扣减库存
     */
    DEDUCT_STOCK,
    /**
     * 此订单是否匹配到运送到该订单地址的配送规则
     */
    MATCHING_DELIVERY_RULE,
    /**
     * 初始化绑定礼品卡
     */
    BIND_GIFT_CARD,
    /**
     * 扣除虚拟真实库存
     */
    DEDUCTION_VIRTUAL_REAL_STOCK,
    /**
     * 发送服务码
     */
    SEND_SERVICE_CODE,
    /**
     * 校验订单
     */
    PRE_SO_CHECK,
    /**
     * 冻结库存
     */
    PRE_SO_FREEZE_REAL_STOCK,
    /**
     * 未匹配商品错误
     */
    PRE_SO_NOT_MATCH_PRODUCT,
    /**
     * 匹配商品
     */
    PRE_SO_MATCH_PRODUCT,
    /**
     * 匹配仓库
     */
    PRE_SO_MATCH_WAREHOUSE,
    /**
     * 校验库存
     */
    PRE_SO_CHECK_STOCK,
    /**
     * 匹配区域
     */
    PRE_SO_MATCH_AREA,
    /**
     * 生成so单
     */
    TO_SO,

    /**
     * 开始下个流程，作为UNLOCK前结束流程的下个流程起点
     */
    START_FLOW_SO,

    /**
     * 参加营销活动计算优惠金额
     */
    JOIN_PROMOTION,

    /**
     * 发送赠送积分信息
     */
    SEND_POINT_MSG,

    /**
     * 更新拼团状态.
     */
    UPDATE_GROUPON_STATUS,

    /**
     * 生成so节点失败
     */
    PRE_SO_ERROR,

    /**
     * 第三方支付
     */
    TO_SO_THIRD_PAYINFO,

    /**
     * 生成so开发票
     */
    TO_SO_DO_INVOICE,

    /**
     * 绑定处方
     */
    TO_ORDER_RX,

    /**
     * 冻结真实库存
     */
    TO_SO_FREEZE_STOCK,

    /**
     * 返回数据（锁库存回滚）
     */
    SO_BACK_DATA_START,

    /**
     * 取消回滚优惠金额
     */
    CANCEL_DATA_PROMOTION,

    /**
     * 取消回滚库存
     */
    CANCEL_DATA_STOCK,

    /**
     * 取消回滚砍价
     */
    CANCEL_DATA_BARGAIN,

    /**
     * 取消回滚积分
     */
    CANCEL_DATA_GIVEPOINT,

    /**
     * 取消回滚佣金
     */
    CANCEL_DATA_COMMISSION,

    /**
     * 取消回滚礼品卡
     */
    CANCEL_GIFT_CARD_DATA,

    /**
     * 取还优惠券数据
     */
    CANCEL_DATA_COUPON_USED,
    /**
     * 剔除送的优惠券
     */
    CANCEL_DATA_COUPON_GIVE,
    /**
     * 取回退款
     */
    CANCEL_DATA_REFUND,
    /**
     * 取回退部分优惠金额
     */
    CANCEL_DATA_DISCOUNT,
    /**
     * 取消回滚返利码
     */
    CANCEL_DATA_REBATE_CODE,

    /**
     * 自主换货
     */
    CANCEL_EXCHANGE_NUM,

    /**
     * 退款回滚积分送
     */
    RETURN_DATA_GIVE_POINT,

    /**
     * 退款回滚积分使用
     */
    RETURN_DATA_USED_POINT,

    /**
     * 退款回滚佣金
     */
    RETURN_COMMISSION_DATA,

    /**
     * 退款回滚礼品卡
     */
    RETURN_GIFT_CARD_DATA,

    /**
     * 退款回退
     */
    RETURN_DATA_REFUND,

    /**
     * 退款回滚库存
     */
    RETURN_DATA_STOCK,

    /**
     * 退款自动出入库操作
     */
    RETURN_DATA_AUTO_WAREHOUSE,

    /**
     * 退款补偿款数据
     */
    RETURN_DATA_COMPENSATORY,

    /**
     * 发送订单的开票请求
     */
    SEND_INVOICE_DATA,

    /**
     * 匹配退货类型
     */
    MATCH_RETURN_TYPE,

    /**
     * 生成退货单
     */
    INSERT_SO_RETURN,

    /**
     * 退货单生成错误
     */
    PRE_SO_RETURN_ERROR,

    /**
     * 退货单生成结束
     */
    PRE_SO_RETURN_END,

    /**
     * 赠品退货单生成
     */
    GIFT_SO_RETURN,
    /**
     * 赠品退货单生成
     */
    GIFT_SO_RETURN_FOR_ONE,

    /**
     * No Javadoc here; like every constant, it is resolved by from only through an exact match on
     * this name.
     */
    RETURN_EXCHANGE_NUM,

    /**
     * RETURN_EXCHANGE_FLAG also has no Javadoc. Its name differs from RETURN_EXCHANGE_NUM only in
     * the suffix, and from tells them apart by the full string.
     */
    RETURN_EXCHANGE_FLAG,

    /**
     * 退优惠券
     */
    RETURN_COUPON_DONE,

    /**
     * 取消订单更新库存加回
     */
    SO_ROLLBACK_STOCK,
    /**
     * The Javadoc above applies only to SO_ROLLBACK_STOCK. This constant carries none, and the
     * comment at SO_ROLLBACK_GIVE_POINT covers just that one constant, leaving
     * SO_ROLLBACK_USED_POINT through SO_ROLLBACK_EXCHANGE_ORDER undocumented.
     */
    SO_ROLLBACK_ADD_STOCK,
    /**
     * 取消订单订单数据加回
     */
    SO_ROLLBACK_GIVE_POINT,
    /**
     * These rollback names parallel the CANCEL_DATA_ and RETURN_ groups (points, commission, gift
     * card, refund, rebate code), but each is a distinct node, and from never maps one prefix to
     * another.
     */
    SO_ROLLBACK_USED_POINT,
    SO_ROLLBACK_COMMISSION,
    SO_ROLLBACK_GIFT_CARD,
    SO_ROLLBACK_PROMOTION,
    SO_ROLLBACK_BARGAIN,
    SO_ROLLBACK_COUPON_CUT,
    SO_ROLLBACK_DISCOUNT,
    SO_ROLLBACK_COMPENSATORY,
    SO_ROLLBACK_REFUND,
    SO_ROLLBACK_STATUS_DONE,
    SO_ROLLBACK_REBATE_CODE,
    SO_ROLLBACK_EXCHANGE_NUM,
    SO_ROLLBACK_EXCHANGE_ORDER,

    /**
     * 创建SO锁单品促销
     */
    CREATE_SO_PROMOTION,

    /**
     * 创建SO锁砍价库存
     */
    CREATE_SO_BARGAIN,

    /**
     * 创建SO运行抽奖
     */
    CREATE_SO_LOTTERY,

    /**
     * 创建SO优惠券解冻
     */
    CREATE_SO_COUPON,

    /**
     * 创建SO校验拼团 这个团活动状态和参与人数
     */
    CREATE_SO_GROUP_BUYING,

    /**
     * 创建SO冻结真实库存
     */
    CREATE_SO_FREEZE_STOCK,
    /**
     * 创建SO校验库存
     */
    CREATE_SO_CHECK_STOCK,
    /**
     * 创建SO积分抵扣
     */
    CREATE_SO_INTEGRAL_PAYMENT,

    /**
     * 创建SO计算佣金
     */
    CREATE_SO_COMMISSION,

    /**
     * 创建SO订单金额等
     */
    CREATE_SO_GIFT_CARD,

    /**
     * 创建SO自主导购
     */
    CREATE_SO_EXCHANGE_NUM,

    /**
     * 创建SO单
     */
    CREATE_SO_CREATE_SO_ITEM,

    /**
     * 计算本司和供应商金额
     */
    CREATE_SO_BENSI,

    /**
     * 创建SO单
     */
    CREATE_SO_CREATE_SO,

    /**
     * 创建SO且创建团
     */
    CREATE_SO_CREATE_SO_ORDER_TEAM,

    /**
     * 创建SO单错误
     */
    CREATE_SO_ERROR,

    /**
     * 仅有预售订单
     */
    CREATE_SO_PRESELL,

    /**
     * 第三方支付
     */
    CREATE_SO_THIRD_PAYINFO,

    /**
     * 创建SO使用优惠券抵扣金额
     */
    CREATE_SO_DO_COUPON,

    /**
     * 创建SO建立订单关系
     */
    CREATE_SO_DO_RELATION,

    /**
     * 营销优惠
     */
    CREATE_SO_DO_PROMOTION,

    /**
     * 创建SO开发票
     */
    CREATE_SO_DO_INVOICE,

    /**
     * 创建SO发放积分
     */
    CREATE_SO_DO_INTEGRAL,

    /**
     * 创建SO发送正常商品mq信息
     */
    CREATE_SO_DO_SEND_MQ,

    /**
     * 创建SO创建订单成功
     */
    CREATE_SO_DONE,

    /**
     * 创建SO返利码逻辑
     */
    CREATE_SO_DO_REBATE,

    /**
     * 创建SO生成订单快照信息
     */
    CREATE_SO_DO_SNAPSHOT,

    /**
     * MATCH_SO_TYPE has no Javadoc and sits between the SO creation nodes and CREATE_SO_INSURANCE.
     */
    MATCH_SO_TYPE,

    /**
     * 创建订单插入保单信息
     */
    CREATE_SO_INSURANCE,

    /**
     * 创建SO单锁库存回滚
     */
    CREATE_SO_ROLLBACK_STOCK,

    /**
     * so创建保险失败回滚
     */
    CREATE_SO_ROLLBACK_INSURANCE,

    /**
     * 创建订单锁单品促销回滚
     */
    CREATE_SO_ROLLBACK_PROMOTION,

    /**
     * 创建SO锁砍价回滚
     */
    CREATE_SO_ROLLBACK_BARGAIN,

    /**
     * 创建SO恢复抽奖状态
     */
    CREATE_SO_ROLLBACK_LOTTERY,

    /**
     * 创建SO回退优惠券状态
     */
    CREATE_SO_ROLLBACK_COUPON,

    /**
     * 创建SO恢复订单状态
     */
    CREATE_SO_ROLLBACK_GROUP_BUY,

    /**
     * 创建SO退回积分
     */
    CREATE_SO_ROLLBACK_INTEGRAL,

    /**
     * 创建SO记录账户出账
     */
    CREATE_SO_ROLLBACK_ACCOUNT,

    /**
     * 创建SO插入礼品卡信息
     */
    CREATE_SO_ROLLBACK_GIFT_CARD,

    /**
     * 创建SO恢复换购商品
     */
    CREATE_SO_ROLLBACK_EXCHANGENUM,

    /**
     * 创建SO重新更新订单商品数据
     */
    CREATE_SO_ROLLBACK_DATA,

    /**
     * 出库
     */
    TO_STOCK_OUT,
    /**
     * 拣货
     */
    TO_PACK,
    /**
     * 推送订单状态
     */
    PUSH_ORDER_STATUS,


    /**
     * 匹配售价与总价
     */
    CHECK_STOCK_PRICE,

    /**
     * So开单信息-开单医生
     */
    CREATE_SO_CREATE_DOCTOR,

    /**
     * So开单信息-就诊病人
     */
    CREATE_SO_CREATE_PATIENT,

    /**
     * So开单信息-病症
     */
    CREATE_SO_CREATE_DISEASE,

    /**
     * 发送订单
     */
    PUSH_ORDER,

    /**
     * 是否为在线支付
     */
    IS_PAYTYPE_ONLINE,

    /**
     * 判断支付状态是否为已支付
     */
    IS_PAYSTATUS_PAYED,

    /**
     * 待支付
     */
    WAIT_PAY,

    /**
     * 推送支付状态
     */
    PUSH_PAY_STATUS,

    /**
     * 发货
     */
    DELIVER_ORDER,

    /**
     * 发优惠券
     */
    SEND_COUPON,

    /**
     * 推送处方给审方系统
     */
    PUSH_PRESCRIPTION_AUDIT,

    /**
     * PUSH_SO_DELIVERY and PUSH_SO_INVOICE are undocumented, alongside the documented PUSH_ORDER
     * and PUSH_ORDER_STATUS nodes.
     */
    PUSH_SO_DELIVERY,

    PUSH_SO_INVOICE,
    /**
     * The _902 constants are separate nodes from their unsuffixed namesakes:
     * from("CREATE_SO_DONE_902") returns CREATE_SO_DONE_902, while from("CREATE_SO_DONE") returns
     * CREATE_SO_DONE.
     */
    CREATE_SO_CREATE_SO_902, CREATE_SO_CREATE_SO_ITEM_902, CREATE_SO_DO_COUPON_902, CREATE_SO_DONE_902,
    /**
     * The semicolon closes the constant list, which Java requires before the from method can be
     * declared.
     */
    CREATE_SO_ROLLBACK_COUPON_902, CREATE_SO_ROLLBACK_DATA_902, SO_ROLLBACK_COUPON_DONE;


    /**
     * Scans values() in declaration order and compares with equals, so the match is
     * case-sensitive: from("so_done") returns null rather than SO_DONE. Unlike valueOf, an unknown
     * name yields null instead of an IllegalArgumentException, so callers must check the result.
     */
    public static FlowNode from(String key){
        for(FlowNode item: FlowNode.values()){
            // Names are unique within an enum, so at most one constant matches and returning on
            // the first hit loses nothing.
            if(item.name().equals(key)) return item;
        }
        // Also reached for a null key, because name().equals(null) is false for every constant.
        return null;
    }
}
