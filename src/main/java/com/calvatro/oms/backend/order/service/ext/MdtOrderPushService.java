package com.calvatro.oms.backend.order.service.ext;

/**
 * 推送门店通订单
 */
public interface MdtOrderPushService {

    /**
     * 订单推送
     * @param orderCode 订单编号
     */
    void orderPush(String orderCode);

    /**
     * 订单推送 事务处理
     * @param orderCode 订单编号
     */
    void orderPushWithTx(String orderCode);

}
