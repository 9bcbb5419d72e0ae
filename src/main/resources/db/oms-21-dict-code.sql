-- Channel settings of InitializedSoConstant (dict_code, category channel_code_bussiness; code = field name, name = value:
-- lists comma separated, maps JSON). Read at start by MyCommandLineRunner; an empty ISASYNC list runs every scene synchronously.
INSERT IGNORE INTO `dict_code` (id, category, code, name, is_available, code_doc, company_id, is_deleted, version_no, create_time, update_time) VALUES
(930001, 'channel_code_bussiness', 'ORDER_CHANNEL_MAP', '{"0":"其他","1":"手工单","2":"三方渠道"}', 1, '订单来源渠道名称', 1, 0, 0, NOW(), NOW()),
(930002, 'channel_code_bussiness', 'REASON_DETAIL_MAP', '{"900":"系统取消","901":"余量不足取消","902":"商家超时未接单取消"}', 1, '取消/售后原因名称', 1, 0, 0, NOW(), NOW()),
(930003, 'channel_code_bussiness', 'CHANNEL_CODE_PDD_DF', '', 1, '拼多多代发渠道', 1, 0, 0, NOW(), NOW()),
(930004, 'channel_code_bussiness', 'OMQ_OMS_AFTERSALEORDER_STATUS_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景AFTERSALEORDER_STATUS_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930005, 'channel_code_bussiness', 'OMQ_OMS_AFTERSALEORDER_SYNC_ISASYNC_FLAG', '110001', 1, '经MQ异步执行解耦场景AFTERSALEORDER_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930006, 'channel_code_bussiness', 'OMQ_OMS_CANCEL_DELIVERYORDER_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景CANCEL_DELIVERYORDER_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930007, 'channel_code_bussiness', 'OMQ_OMS_CONFIRM_ORDER_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景CONFIRM_ORDER_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930008, 'channel_code_bussiness', 'OMQ_OMS_LOGISTICSTATUS_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景LOGISTICSTATUS_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930009, 'channel_code_bussiness', 'OMQ_OMS_ORDER_CANCEL_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景ORDER_CANCEL_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930010, 'channel_code_bussiness', 'OMQ_OMS_ORDER_COMPLETESTATUS_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景ORDER_COMPLETESTATUS_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930011, 'channel_code_bussiness', 'OMQ_OMS_ORDER_DELIVERY_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景ORDER_DELIVERY_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930012, 'channel_code_bussiness', 'OMQ_OMS_ORDER_INVOICE_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景ORDER_INVOICE_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930013, 'channel_code_bussiness', 'OMQ_OMS_ORDER_PAYSTATUS_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景ORDER_PAYSTATUS_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930014, 'channel_code_bussiness', 'OMQ_OMS_ORDER_PICKINGSTATUS_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景ORDER_PICKINGSTATUS_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930015, 'channel_code_bussiness', 'OMQ_OMS_ORDER_STATUS_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景ORDER_STATUS_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930016, 'channel_code_bussiness', 'OMQ_OMS_ORDER_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景ORDER_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930017, 'channel_code_bussiness', 'OMQ_OMS_REFUND_COMPLETESTATUS_SYNC_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景REFUND_COMPLETESTATUS_SYNC的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930018, 'channel_code_bussiness', 'OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN_ISASYNC_FLAG', '', 1, '经MQ异步执行解耦场景RX_ORDER_AUDITSTATUS_SYN的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930019, 'channel_code_bussiness', 'OMQ_OMS_ORDER_DELIVERY_SYNC_ISNOTSEND_FLAG', '', 1, '不发送发货同步的渠道(逗号分隔)', 1, 0, 0, NOW(), NOW()),
(930020, 'channel_code_bussiness', 'THIRD_RETURN_NOT_POP', '110001', 1, '非POP售后渠道: 审核通过即完成售后并启动售后流程(逗号分隔)', 1, 0, 0, NOW(), NOW());
