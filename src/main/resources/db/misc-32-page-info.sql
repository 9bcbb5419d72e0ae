-- Page info (misc.page_info, pool oms) read by the order flows: IS_RX_CHECK_MIANZHEN (IsRxCheckFlow) lists the order
-- sources (so.order_source) whose prescription needs no review: the consultation orders, prescribed by the doctor.
-- <topic>_<scene>_<channel> (OmsSoRocketMQAspectServiceImpl.omsSoRocketMQSend): the channel's OMQ_OMS messages of that
-- scene are sent, one per tag of "tags" (none: one untagged message).
INSERT IGNORE INTO page_info (pool, `key`, value, remark, company_id) VALUES
('oms', 'IS_RX_CHECK_MIANZHEN', '101,102,103', '免诊审方的订单来源', 2915),
('oms', 'OMQ_OMS_AFTERSALEORDER_SYNC_110001', '{}', '渠道110001发送售后单同步消息', 2915);
