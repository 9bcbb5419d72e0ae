-- Stand-in data import/export framework: task records, export configuration (select SQL + columns) and import column mapping.
CREATE TABLE IF NOT EXISTS data_task (
  id BIGINT NOT NULL PRIMARY KEY,
  type INT NULL COMMENT '1 import, 2 export',
  task_type VARCHAR(64) NULL,
  status INT NULL COMMENT '1 running, 2 done, 3 failed',
  file_name VARCHAR(255) NULL,
  file_path VARCHAR(512) NULL,
  failed_file_path VARCHAR(512) NULL,
  failed_message VARCHAR(1024) NULL,
  total_count INT NULL,
  success_count INT NULL,
  failed_count INT NULL,
  start_time DATETIME NULL,
  end_time DATETIME NULL,
  company_id BIGINT NULL,
  pool VARCHAR(32) NULL,
  create_userid BIGINT NULL,
  create_username VARCHAR(64) NULL,
  merchant_id BIGINT NULL,
  platform_type INT NULL,
  KEY idx_data_task_company (company_id, type, task_type, start_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS data_export_config (
  id BIGINT NOT NULL PRIMARY KEY,
  pool VARCHAR(32) NOT NULL,
  export_type VARCHAR(64) NOT NULL,
  select_sql TEXT NULL COMMENT 'MyBatis script body; parameters as #{param.x}',
  columns TEXT NULL COMMENT 'JSON object: field -> column title, in sheet order',
  UNIQUE KEY uk_data_export_config (pool, export_type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS data_import_config (
  id BIGINT NOT NULL PRIMARY KEY,
  pool VARCHAR(32) NOT NULL,
  import_type VARCHAR(64) NOT NULL,
  columns TEXT NULL COMMENT 'JSON object: column title -> field',
  UNIQUE KEY uk_data_import_config (pool, import_type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO data_export_config (id, pool, export_type, select_sql, columns) VALUES
(1, 'oms', 'soExport',
 'SELECT s.order_code AS orderCode, s.out_order_code AS outOrderCode, s.sys_source AS sysSource, s.order_status AS orderStatus,
         s.order_type AS orderType, s.order_source AS orderSource, s.order_channel AS orderChannel, s.user_id AS userId,
         s.user_name AS userName, s.good_receiver_name AS goodReceiverName, s.good_receiver_mobile AS goodReceiverMobile,
         s.good_receiver_address AS goodReceiverAddress, s.order_amount AS orderAmount, s.order_delivery_fee AS orderDeliveryFee,
         s.order_delivery_method_id AS orderDeliveryMethodId, (SELECT MAX(si.is_invoice) FROM so_invoice si WHERE si.order_code = s.order_code AND si.is_deleted = 0) AS isInvoice, s.order_create_time AS orderCreateTime,
         s.merchant_name AS merchantName, s.store_name AS storeName
  FROM so s
  <where>
    s.is_deleted = 0
    <if test="param.orderCode != null and param.orderCode != \'\'">AND s.order_code = #{param.orderCode}</if>
    <if test="param.outOrderCode != null and param.outOrderCode != \'\'">AND s.out_order_code = #{param.outOrderCode}</if>
    <if test="param.sysSource != null and param.sysSource instanceof java.util.Collection and param.sysSource.size() > 0">
      AND s.sys_source IN <foreach collection="param.sysSource" item="v" open="(" separator="," close=")">#{v}</foreach></if>
    <if test="param.sysSource != null and param.sysSource instanceof String and param.sysSource != \'\'">AND s.sys_source = #{param.sysSource}</if>
    <if test="param.orderStatus != null and param.orderStatus.size() > 0">
      AND s.order_status IN <foreach collection="param.orderStatus" item="v" open="(" separator="," close=")">#{v}</foreach></if>
    <if test="param.merchantId != null">AND s.merchant_id = #{param.merchantId}</if>
    <if test="param.storeId != null">AND s.store_id = #{param.storeId}</if>
    <if test="param.startTime != null and param.startTime != \'\'">AND s.order_create_time &gt;= #{param.startTime}</if>
    <if test="param.endTime != null and param.endTime != \'\'">AND s.order_create_time &lt;= #{param.endTime}</if>
  </where>
  ORDER BY s.order_create_time DESC, s.id DESC',
 '{"orderCode":"订单号","outOrderCode":"外部订单号","sysSourceStr":"渠道","orderStatus":"订单状态","orderTypeStr":"订单类型","orderSourceStr":"订单来源","buyerId":"买家ID","buyerName":"买家姓名","goodReceiverName":"收货人","goodReceiverMobile":"收货人手机","goodReceiverAddress":"收货地址","orderAmount":"订单金额","orderDeliveryFee":"运费","orderDeliveryMethodStr":"配送方式","isInvoiceStr":"是否开票","orderCreateTime":"下单时间","merchantName":"商家","storeName":"店铺"}');
