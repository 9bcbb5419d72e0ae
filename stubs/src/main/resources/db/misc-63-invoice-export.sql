-- Export config of the order-invoice list (soInvoiceExport).
INSERT IGNORE INTO data_export_config (id, pool, export_type, select_sql, columns) VALUES
(630001, 'oms', 'soInvoiceExport',
 'SELECT i.order_code AS orderCode, i.sys_source AS sysSource, s.order_status AS orderStatus, s.order_amount AS orderAmount,
         s.merchant_name AS merchantName, s.store_name AS storeName, i.invoice_type AS invoiceType, i.invoice_title_type AS invoiceTitleType,
         i.invoice_title_content AS invoiceTitleContent, i.taxpayer_identification_code AS taxpayerIdentificationCode,
         i.invoice_value AS invoiceValue, i.invoice_status AS invoiceStatus, i.invoice_code AS invoiceCode, i.invoice_num AS invoiceNum,
         i.invoice_date AS invoiceDate, i.sync_flag AS syncFlag, i.invoice_failed_reason AS invoiceFailedReason, i.create_time AS createTime
    FROM so_invoice i LEFT JOIN so s ON s.order_code = i.order_code AND s.is_deleted = 0
   WHERE i.is_deleted = 0
   <if test="param.orderCode != null and param.orderCode != \'\'"> AND i.order_code = #{param.orderCode}</if>
   <if test="param.sysSource != null and param.sysSource != \'\'"> AND i.sys_source = #{param.sysSource}</if>
   <if test="param.invoiceType != null and param.invoiceType.toString() != \'\'"> AND i.invoice_type = #{param.invoiceType}</if>
   <if test="param.invoiceStatus != null and param.invoiceStatus.toString() != \'\'"> AND i.invoice_status = #{param.invoiceStatus}</if>
   <if test="param.createTimeStart != null"> AND i.create_time &gt;= #{param.createTimeStart}</if>
   <if test="param.createTimeEnd != null"> AND i.create_time &lt;= #{param.createTimeEnd}</if>
   ORDER BY i.create_time DESC, i.id DESC',
 '{"orderCode":"订单号","sysSource":"渠道","orderStatus":"订单状态","orderAmount":"订单金额","merchantName":"商家","storeName":"店铺","invoiceType":"发票类型","invoiceTitleContent":"发票抬头","taxpayerIdentificationCode":"纳税人识别号","invoiceValue":"发票金额","invoiceStatus":"开票状态","invoiceCode":"发票代码","invoiceNum":"发票号","invoiceDate":"开票日期","syncFlag":"同步状态","invoiceFailedReason":"失败原因","createTime":"创建时间"}');
