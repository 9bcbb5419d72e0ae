/*
 * Registry of the fifteen decoupling scenes. Each constant fixes the topic, the scene name, a
 * description, the class its message body is built from and the producer bean name. Every entry
 * uses topic OMQ_OMS and producer omqOmsProducer, and every body class is a static nested class of
 * OrderEventRequest. Adding a scene therefore means adding a nested class there and a constant
 * here.
 */
package com.calvatro.oms.backend.common.enums;

import com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest;

/** Decoupling scenes: topic + "_" + scene names the scene; the message body is a nested class of OrderEventRequest; produserName is the OmsProducer bean. */
public enum OmqTopicSceneEnum {
    OMQ_OMS_AFTERSALEORDER_STATUS_SYNC("OMQ_OMS", "AFTERSALEORDER_STATUS_SYNC", "售后单状态同步", OrderEventRequest.AfterSaleOrderStatusSync.class, "omqOmsProducer"),
    OMQ_OMS_AFTERSALEORDER_SYNC("OMQ_OMS", "AFTERSALEORDER_SYNC", "售后单同步", OrderEventRequest.AfterSaleOrderSync.class, "omqOmsProducer"),
    OMQ_OMS_CANCEL_DELIVERYORDER_SYNC("OMQ_OMS", "CANCEL_DELIVERYORDER_SYNC", "取消配送单同步", OrderEventRequest.CancelDeliveryOrderSync.class, "omqOmsProducer"),
    OMQ_OMS_CONFIRM_ORDER_SYNC("OMQ_OMS", "CONFIRM_ORDER_SYNC", "确认订单同步", OrderEventRequest.ConfirmOrderSync.class, "omqOmsProducer"),
    OMQ_OMS_LOGISTICSTATUS_SYNC("OMQ_OMS", "LOGISTICSTATUS_SYNC", "物流状态同步", OrderEventRequest.LogisticStatusSync.class, "omqOmsProducer"),
    OMQ_OMS_ORDER_CANCEL_SYNC("OMQ_OMS", "ORDER_CANCEL_SYNC", "订单取消同步", OrderEventRequest.OrderCancelSync.class, "omqOmsProducer"),
    OMQ_OMS_ORDER_COMPLETESTATUS_SYNC("OMQ_OMS", "ORDER_COMPLETESTATUS_SYNC", "订单完成状态同步", OrderEventRequest.OrderCompleteStatusSync.class, "omqOmsProducer"),
    OMQ_OMS_ORDER_DELIVERY_SYNC("OMQ_OMS", "ORDER_DELIVERY_SYNC", "订单发货同步", OrderEventRequest.OrderDeliverySync.class, "omqOmsProducer"),
    OMQ_OMS_ORDER_INVOICE_SYNC("OMQ_OMS", "ORDER_INVOICE_SYNC", "订单发票同步", OrderEventRequest.OrderInvoiceSync.class, "omqOmsProducer"),
    OMQ_OMS_ORDER_PAYSTATUS_SYNC("OMQ_OMS", "ORDER_PAYSTATUS_SYNC", "订单支付状态同步", OrderEventRequest.OrderPayStatusSync.class, "omqOmsProducer"),
    OMQ_OMS_ORDER_PICKINGSTATUS_SYNC("OMQ_OMS", "ORDER_PICKINGSTATUS_SYNC", "订单拣货状态同步", OrderEventRequest.OrderPickingStatusSync.class, "omqOmsProducer"),
    OMQ_OMS_ORDER_STATUS_SYNC("OMQ_OMS", "ORDER_STATUS_SYNC", "订单状态同步", OrderEventRequest.OrderStatusSync.class, "omqOmsProducer"),
    OMQ_OMS_ORDER_SYNC("OMQ_OMS", "ORDER_SYNC", "订单同步", OrderEventRequest.OrderSync.class, "omqOmsProducer"),
    OMQ_OMS_REFUND_COMPLETESTATUS_SYNC("OMQ_OMS", "REFUND_COMPLETESTATUS_SYNC", "退款完成状态同步", OrderEventRequest.RefundCompleteStatusSync.class, "omqOmsProducer"),
    /**
     * The body class name, OrderRxAuditStatusSync, uses a different word order from the scene
     * name, and the scene ends in SYN where others end in SYNC. Names here cannot be derived from
     * one another mechanically.
     */
    OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN("OMQ_OMS", "RX_ORDER_AUDITSTATUS_SYN", "处方审核状态同步", OrderEventRequest.OrderRxAuditStatusSync.class, "omqOmsProducer");

    private final String topic;
    private final String scene;
    private final String desc;
    /**
     * Holds the Class object itself, not a name string, so callers get the body type without
     * Class.forName.
     */
    private final Class<?> className;
    /**
     * Bean name of the producer for this scene; all fifteen entries use the same string.
     */
    private final String produserName;

    OmqTopicSceneEnum(String topic, String scene, String desc, Class<?> className, String produserName) {
        this.topic = topic;
        this.scene = scene;
        this.desc = desc;
        this.className = className;
        this.produserName = produserName;
    }

    public String getTopic() {
        return topic;
    }

    public String getScene() {
        return scene;
    }

    public String getDesc() {
        return desc;
    }

    /** The message body class. */
    public Class<?> getClassName() {
        return className;
    }

    public String getProduserName() {
        return produserName;
    }
}
