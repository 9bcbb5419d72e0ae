-- Seed rows of the services added by svcimpl (re-runnable: fixed ids, INSERT IGNORE).

-- Order types and the flow each runs (SoTypeService.getOrderFlow / listOrderFlows; flow definitions in resources/flow).
INSERT IGNORE INTO `so_type` (id, code, name, flow, company_id, is_deleted, version_no, create_time, update_time) VALUES
(300101, '101', '普通订单', 'SO_NOWAREHOUSE', 2915, 0, 0, NOW(), NOW()),
(300102, '102', '三方无仓订单', 'SO_NOWAREHOUSE', 2915, 0, 0, NOW(), NOW()),
(300103, '103', '虚拟订单', 'SO_NOWAREHOUSE', 2915, 0, 0, NOW(), NOW()),
(300104, '104', '处方订单', 'SO_VIRTUAL', 2915, 0, 0, NOW(), NOW()),
(300105, '105', '服务订单', 'SO_NOWAREHOUSE', 2915, 0, 0, NOW(), NOW()),
(300106, '106', '问诊订单', 'SO_NOWAREHOUSE', 2915, 0, 0, NOW(), NOW()),
(300107, '107', '三方代发订单', 'SO_NOWAREHOUSE', 2915, 0, 0, NOW(), NOW()),
(300108, '108', '团队订单', 'SO_TEAM', 2915, 0, 0, NOW(), NOW());

-- Default order type rule (no conditions: every order matches), used by CREATE_SO_SUCCESS / MATCH_SO_TYPE.
INSERT IGNORE INTO `so_type_mapping_rule` (id, name, code, priority, order_type, is_disable, company_id, is_deleted, version_no, create_time, update_time) VALUES
(300201, '默认普通订单', 'OTR000001', 1, 101, 0, 2915, 0, 0, NOW(), NOW());

-- After-sale channel configuration of the two stub channels (B2C 110001, O2O 210001).
INSERT IGNORE INTO `return_channel_config` (id, channel_code, is_support_create_return_bill, is_support_part_return, is_valid, company_id, is_deleted, version_no, create_time, update_time) VALUES
(300301, '110001', 1, 1, 0, 2915, 0, 0, NOW(), NOW()),
(300302, '210001', 1, 0, 0, 2915, 0, 0, NOW(), NOW());

-- An order exception and an audit entry to list and handle (order SEED0001).
INSERT IGNORE INTO `so_error` (id, order_code, error_type, error_reason, error_remark, type, status, flow, change_status_date, company_id, is_deleted, version_no, create_time, update_time) VALUES
(300401, 'SEED0001', '3', '99', '订单推送到ckerp失败', 2, 0, 'SO_NORMAL', NOW(), 2915, 0, 0, NOW(), NOW());
INSERT IGNORE INTO `so_audit` (id, order_code, status, reason, reason_type, so_approve_code, is_disable, company_id, is_deleted, version_no, create_time, update_time) VALUES
(300501, 'SEED0001', 1, '1', '1', 'RULE0001', 0, 2915, 0, 0, NOW(), NOW());

-- A finished export task of user 1.
INSERT IGNORE INTO `so_export_task_schedule` (id, task_action_type, task_type, task_status, user_id, user_name, filter_record, start_time, finish_time, company_id, is_deleted, version_no, create_time, update_time) VALUES
(300601, 1, 1, 2, 1, 'admin', '{"filters":{}}', NOW(), NOW(), 2915, 0, 0, NOW(), NOW());
