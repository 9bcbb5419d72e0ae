-- Page info (misc.page_info, pool oms) read by the order flows: IS_RX_CHECK_MIANZHEN (IsRxCheckFlow) lists the order
-- sources (so.order_source) whose prescription needs no review: the consultation orders, prescribed by the doctor.
INSERT IGNORE INTO page_info (pool, `key`, value, remark, company_id) VALUES
('oms', 'IS_RX_CHECK_MIANZHEN', '101,102,103', '免诊审方的订单来源', 2915);
