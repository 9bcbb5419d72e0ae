-- Warehouse ERP ('仓库ERP') open-API credentials read by SoPackageServiceImpl.b2cConfirmShiped (app key/secret, access token).
INSERT IGNORE INTO auth_project (id, project_name, app_key, app_secret, is_available, is_deleted) VALUES
(911001, '仓库ERP', 'oms-ck-erp', 'oms-ck-erp-secret', 1, 0);
INSERT IGNORE INTO `authorization` (id, auth_project_id, auth_project_name, access_token, is_available, is_deleted) VALUES
(911002, 911001, '仓库ERP', 'oms-ck-erp-token', 1, 0);
