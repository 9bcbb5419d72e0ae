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
         s.merchant_name AS merchantName, s.store_name AS storeName, s.customer_id AS customerId, s.customer_name AS customerName,
         s.product_amount AS productAmount, s.ext_info AS extInfo, s.order_payment_status AS orderPaymentStatus, s.order_payment_type AS orderPaymentType
  FROM so s
  <bind name="companyId" value="@com.calvatro.project.support.session.SessionHelper@getCompanyId()"/>
  <where>
    s.is_deleted = 0 AND s.company_id = #{companyId}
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
 '{"orderCode":"订单号","outOrderCode":"外部订单号","sysSourceStr":"渠道","orderStatusStr":"订单状态","orderTypeStr":"订单类型","orderSourceStr":"订单来源","buyerId":"买家ID","buyerName":"买家姓名","goodReceiverName":"收货人","goodReceiverMobile":"收货人手机","goodReceiverAddress":"收货地址","orderAmount":"订单金额","orderDeliveryFee":"运费","orderDeliveryMethodStr":"配送方式","isInvoiceStr":"是否开票","orderCreateTime":"下单时间","merchantName":"商家","storeName":"店铺"}');

INSERT IGNORE INTO data_export_config (id, pool, export_type, select_sql, columns) VALUES
(600002, 'oms', 'visitsDataExport',
 'SELECT s.order_code AS orderCode, s.order_status AS orderStatus, s.order_label AS orderLabel, s.store_name AS storeName,
         rx.patient_name AS patientName, rx.patient_sex AS patientSex, rx.patient_age AS patientAge,
         s.good_receiver_name AS goodReceiverName, s.good_receiver_mobile AS goodReceiverMobile, s.good_receiver_province AS goodReceiverProvince,
         s.good_receiver_city AS goodReceiverCity, s.good_receiver_area AS goodReceiverArea, s.good_receiver_street_name AS goodReceiverStreetName,
         s.good_receiver_exact_address AS goodReceiverExactAddress, s.good_receiver_address AS goodReceiverAddress,
         s.order_amount AS orderAmount, s.order_delivery_fee AS orderDeliveryFee, s.order_create_time AS orderCreateTime
  FROM so s LEFT JOIN so_order_rx rx ON rx.order_code = s.order_code AND rx.is_deleted = 0
  <bind name="companyId" value="@com.calvatro.project.support.session.SessionHelper@getCompanyId()"/>
  <where>
    s.is_deleted = 0 AND s.company_id = #{companyId}
    AND s.store_id IN <foreach collection="param.storeId" item="v" open="(" separator="," close=")">#{v}</foreach>
    <if test="param.orderCode != null and param.orderCode != \'\'">AND s.order_code = #{param.orderCode}</if>
    <if test="param.sysSource != null and param.sysSource instanceof java.util.Collection and param.sysSource.size() > 0">
      AND s.sys_source IN <foreach collection="param.sysSource" item="v" open="(" separator="," close=")">#{v}</foreach></if>
    <if test="param.startTime != null and param.startTime != \'\'">AND s.order_create_time &gt;= #{param.startTime}</if>
    <if test="param.endTime != null and param.endTime != \'\'">AND s.order_create_time &lt;= #{param.endTime}</if>
  </where>
  ORDER BY s.order_create_time DESC, s.id DESC',
 '{"orderCode":"订单号","storeName":"店铺","patientName":"就诊人","patientSex":"性别","patientAge":"年龄","goodReceiverName":"收货人","goodReceiverMobile":"收货人手机","goodReceiverAddress":"收货地址","medicineNum":"药品数量","actualPayAmount":"实付金额","orderStatusStr":"订单状态","orderLabel":"订单标签","orderCreateTime":"下单时间"}'),
(600003, 'oms', 'soPackageExport',
 'SELECT p.order_code AS orderCode, p.package_code AS packageCode, p.package_status AS packageStatus, p.delivery_company_name AS deliveryCompanyName,
         p.delivery_express_nbr AS deliveryExpressNbr, s.good_receiver_name AS goodReceiverName, p.good_receiver_mobile AS goodReceiverMobile,
         s.good_receiver_province AS goodReceiverProvince, s.good_receiver_city AS goodReceiverCity, s.good_receiver_area AS goodReceiverArea,
         p.good_receiver_address AS goodReceiverAddress, p.is_sale_return AS isSaleReturn, p.order_logistics_time AS orderLogisticsTime
  FROM so_package p JOIN so s ON s.order_code = p.order_code AND s.is_deleted = 0
  <bind name="companyId" value="@com.calvatro.project.support.session.SessionHelper@getCompanyId()"/>
  <where>
    p.is_deleted = 0 AND p.company_id = #{companyId}
    <if test="param.orderCode != null and param.orderCode != \'\'">AND p.order_code = #{param.orderCode}</if>
    <if test="param.packageCode != null and param.packageCode != \'\'">AND p.package_code = #{param.packageCode}</if>
    <if test="param.packageStatus != null and param.packageStatus != \'\'">AND p.package_status = #{param.packageStatus}</if>
    <if test="param.merchantId != null">AND p.merchant_id = #{param.merchantId}</if>
    <if test="param.storeId != null">AND p.store_id = #{param.storeId}</if>
  </where>
  ORDER BY p.create_time DESC, p.id DESC',
 '{"orderCode":"订单号","packageCode":"包裹号","storeName":"店铺","packageStatusStr":"包裹状态","deliveryCompanyName":"物流公司","deliveryExpressNbr":"运单号","goodReceiverName":"收货人","goodReceiverMobile":"收货人手机","goodReceiverAddressAll":"收货地址","isSaleReturn":"是否退货","orderLogisticsTime":"发货时间"}'),
(600004, 'oms', 'riskControlOrderExport',
 'SELECT a.order_code AS orderCode, a.sys_source AS sysSource, a.order_status AS orderStatus, a.user_id AS userId, a.good_receiver_name AS goodReceiverName,
         a.good_receiver_mobile AS goodReceiverMobile, a.good_receiver_address AS goodReceiverAddress, b.geo_hash AS geoHash,
         a.order_amount AS orderAmount, a.order_create_time AS orderCreateTime
  FROM so a JOIN so_extend b ON b.order_code = a.order_code
  <bind name="companyId" value="@com.calvatro.project.support.session.SessionHelper@getCompanyId()"/>
  WHERE a.is_deleted = 0 AND a.company_id = #{companyId} AND a.order_create_time BETWEEN ${startTime} AND ${endTime}
    AND (a.order_code IN (${orderCodes}) OR a.good_receiver_mobile IN (${goodReceiverMobile}) OR ${geoHash})
  ORDER BY b.geo_hash, a.order_create_time',
 '{"orderCode":"订单号","sysSource":"渠道","orderStatus":"订单状态","userId":"用户ID","goodReceiverName":"收货人","goodReceiverMobile":"收货人手机","goodReceiverAddress":"收货地址","geoHash":"地址编码","orderAmount":"订单金额","orderCreateTime":"下单时间"}');
