-- misc.code rows read when an order status changes (StateMachineServiceImpl.check / checkMbOrder, LogEventListenerService):
-- order sources (so.order_source) whose status changes go out as DDJK MQ; channels whose status changes go out as MB MQ.
INSERT IGNORE INTO code (id, pool, category, code, name, language, sort) VALUES
(931001, 'oms', 'ORDER_STATUS_MQ_TYPES', 'order_status_mq_types', '104', 'zh_CN', 0),
(931002, 'oms', 'ORDER_STATUS_MQ_TYPES', 'mb_order_status_mq_types', '', 'zh_CN', 1),
(931003, 'oms', 'RETURN_STATUS_MQ_TYPES', 'return_status_mq_types', '104', 'zh_CN', 0);
