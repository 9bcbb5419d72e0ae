-- After-sale dictionaries (misc.code, pool oms, zh_CN): return statuses counted by soReturn/countByReturnStatus
-- (codes = ReturnConstant.RETURN_STATUS_*) and the refusal reasons of soReturn/orderRefuseReason.
INSERT IGNORE INTO code (id, pool, category, code, name, language, sort) VALUES
(940001, 'oms', 'SO_RETURN_STATUS', '4000', '待审核', 'zh_CN', 0),
(940002, 'oms', 'SO_RETURN_STATUS', '4010', '审核通过', 'zh_CN', 1),
(940003, 'oms', 'SO_RETURN_STATUS', '4020', '审核不通过', 'zh_CN', 2),
(940004, 'oms', 'SO_RETURN_STATUS', '4030', '待验货', 'zh_CN', 3),
(940005, 'oms', 'SO_RETURN_STATUS', '4040', '验货通过', 'zh_CN', 4),
(940006, 'oms', 'SO_RETURN_STATUS', '4041', '验货不通过', 'zh_CN', 5),
(940007, 'oms', 'SO_RETURN_STATUS', '4099', '已完成', 'zh_CN', 6),
(940008, 'oms', 'SO_RETURN_STATUS', '9000', '已关闭', 'zh_CN', 7),
(940051, 'oms', 'SO_RETURN_TYPE', '1', '仅退款(未发货)', 'zh_CN', 0),
(940052, 'oms', 'SO_RETURN_TYPE', '2', '退货退款', 'zh_CN', 1),
(940053, 'oms', 'SO_RETURN_TYPE', '3', '换货', 'zh_CN', 2),
(940054, 'oms', 'SO_RETURN_TYPE', '4', '仅退款(已发货)', 'zh_CN', 3),
(940011, 'oms', 'REFUSE_RETURN_REASON_1', '1', '商品已发出', 'zh_CN', 0),
(940012, 'oms', 'REFUSE_RETURN_REASON_1', '2', '超过售后期限', 'zh_CN', 1),
(940013, 'oms', 'REFUSE_RETURN_REASON_1', '3', '其他', 'zh_CN', 2);
