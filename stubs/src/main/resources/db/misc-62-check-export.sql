-- Export configs of the order-exception list (soErrorExport) and the third-party creation failures (soThirdLogExport).
INSERT IGNORE INTO data_export_config (id, pool, export_type, select_sql, columns) VALUES
(620001, 'oms', 'soErrorExport',
 'SELECT e.order_code AS orderCode, e.error_type AS errorType, e.error_reason AS errorReason, e.error_remark AS errorRemark, e.type,
         e.status, e.remark, e.remark_time AS remarkTime, e.remark_user AS remarkUser, e.create_time AS createTime,
         s.order_type AS soType, s.user_name AS soUserName, s.order_create_time AS orderCreateTime, s.merchant_name AS merchantName,
         s.store_name AS storeName, s.good_receiver_name AS goodReceiverName, s.good_receiver_mobile AS goodReceiverMobile,
         s.good_receiver_province AS goodReceiverProvince, s.good_receiver_city AS goodReceiverCity, s.good_receiver_county AS goodReceiverCounty,
         s.good_receiver_area AS goodReceiverArea, s.good_receiver_address AS goodReceiverAddress, s.good_receiver_postcode AS goodReceiverPostcode
    FROM so_error e LEFT JOIN so s ON s.order_code = e.order_code AND s.is_deleted = 0
   WHERE e.is_deleted = 0
   <if test="param.orderCode != null and param.orderCode != \'\'"> AND e.order_code = #{param.orderCode}</if>
   <if test="param.status != null and param.status.toString() != \'\'"> AND e.status = #{param.status}</if>
   <if test="param.type != null and param.type.toString() != \'\'"> AND e.type = #{param.type}</if>
   <if test="param.errorType != null and param.errorType != \'\'"> AND e.error_type = #{param.errorType}</if>
   <if test="param.errorReason != null and param.errorReason != \'\'"> AND e.error_reason = #{param.errorReason}</if>
   <if test="param.soType != null and param.soType.toString() != \'\'"> AND s.order_type = #{param.soType}</if>
   <if test="param.sysSource != null and param.sysSource != \'\'"> AND s.sys_source = #{param.sysSource}</if>
   <if test="param.errorTimeStart != null"> AND e.create_time &gt;= #{param.errorTimeStart}</if>
   <if test="param.errorTimeEnd != null"> AND e.create_time &lt;= #{param.errorTimeEnd}</if>
   <if test="param.orderCreateTimeStart != null"> AND s.order_create_time &gt;= #{param.orderCreateTimeStart}</if>
   <if test="param.orderCreateTimeEnd != null"> AND s.order_create_time &lt;= #{param.orderCreateTimeEnd}</if>
   <if test="param.remarkTimeStart != null"> AND e.remark_time &gt;= #{param.remarkTimeStart}</if>
   <if test="param.remarkTimeEnd != null"> AND e.remark_time &lt;= #{param.remarkTimeEnd}</if>
   ORDER BY e.create_time DESC, e.id DESC',
 '{"orderCode":"订单号","soTypeStr":"订单类型","soUserName":"下单人","goodReceiverName":"收货人","goodReceiverMobile":"收货人手机","goodReceiverAddressStr":"收货地址","orderCreateTime":"下单时间","errorTypeStr":"异常类型","createTime":"异常时间","typeStr":"异常分类","errorReasonStr":"异常原因","errorRemark":"异常描述","statusStr":"处理状态","remarkTime":"处理时间","remark":"处理备注","remarkUser":"处理人","merchantName":"商家","storeName":"店铺"}'),
(620002, 'oms', 'soThirdLogExport',
 'SELECT l.create_time AS createTime, l.out_order_code AS outOrderCode, l.channel_code AS channelCode, l.store_id AS storeId, l.store_name AS storeName,
         l.freight_amount AS freightAmount, l.goods_amount AS goodsAmount, l.insurance_claims_amount AS insuranceClaimsAmount,
         l.order_amount AS orderAmount, l.platform_freight_reduced_amount AS platformFreightReducedAmount, l.delivery_user_name AS deliveryUserName,
         l.delivery_user_mobile_phone AS deliveryUserMobilePhone, l.delivery_user_address AS deliveryUserAddress, l.so_error AS soError,
         l.so_status AS soStatus, l.remark, l.handle_user AS handleUser, l.handle_time AS disposeTime
    FROM so_third_log l
   WHERE l.is_deleted = 0
   <if test="param.outOrderCode != null and param.outOrderCode != \'\'"> AND l.out_order_code = #{param.outOrderCode}</if>
   <if test="param.channelCode != null and param.channelCode.toString() != \'\'"> AND l.channel_code = #{param.channelCode}</if>
   <if test="param.storeId != null and param.storeId.toString() != \'\'"> AND l.store_id = #{param.storeId}</if>
   <if test="param.soStatus != null and param.soStatus.toString() != \'\'"> AND l.so_status = #{param.soStatus}</if>
   <if test="param.deliveryUserName != null and param.deliveryUserName != \'\'"> AND l.delivery_user_name = #{param.deliveryUserName}</if>
   ORDER BY l.create_time DESC, l.id DESC',
 '{"createTime":"创建时间","outOrderCode":"三方订单号","storeId":"店铺ID","storeName":"店铺","soError":"失败原因","freightAmount":"运费","goodsAmount":"商品金额","insuranceClaimsAmount":"保险理赔金额","orderAmount":"订单金额","platformFreightReducedAmount":"平台运费优惠","deliveryUserName":"收货人","deliveryUserMobilePhone":"收货人电话","deliveryUserAddress":"收货地址","soStatusStr":"处理状态","remark":"处理备注","handleUser":"处理人","disposeTime":"处理时间"}');

-- Pharmacist review list (soOrdonnanceCheckDataExport) and the prescription print list (prescriptionPrintExport).
INSERT IGNORE INTO data_export_config (id, pool, export_type, select_sql, columns) VALUES
(620003, 'oms', 'soOrdonnanceCheckDataExport',
 'SELECT c.order_code AS orderCode, s.sys_source AS sysSource, s.store_name AS storeName, s.order_create_time AS orderCreateTime,
         c.customer_service_check AS customerServiceCheck, c.customer_service AS customerService, c.customer_service_reason AS customerServiceReason,
         c.customer_service_check_time AS customerServiceCheckTime, c.pharmacist_check AS pharmacistCheck, c.pharmacist AS pharmacist,
         c.pharmacist_reason AS pharmacistReason, c.pharmacist_check_time AS pharmacistCheckTime, c.rx_user_name AS rxUserName
    FROM so_ordonnance_check c LEFT JOIN so s ON s.order_code = c.order_code AND s.is_deleted = 0
   WHERE c.is_deleted = 0
   <if test="param.orderCode != null and param.orderCode != \'\'"> AND c.order_code = #{param.orderCode}</if>
   <if test="param.sysSource != null and param.sysSource.size() > 0"> AND s.sys_source IN <foreach collection="param.sysSource" item="c" open="(" separator="," close=")">#{c}</foreach></if>
   <if test="param.customerServiceCheck != null and param.customerServiceCheck.toString() != \'\'"> AND c.customer_service_check = #{param.customerServiceCheck}</if>
   <if test="param.pharmacistCheck != null and param.pharmacistCheck.toString() != \'\'"> AND c.pharmacist_check = #{param.pharmacistCheck}</if>
   <if test="param.startOrderCreateTime != null and param.startOrderCreateTime != \'\'"> AND s.order_create_time &gt;= #{param.startOrderCreateTime}</if>
   <if test="param.endOrderCreateTime != null and param.endOrderCreateTime != \'\'"> AND s.order_create_time &lt;= #{param.endOrderCreateTime}</if>
   ORDER BY c.create_time DESC, c.id DESC',
 '{"orderCode":"订单号","channelName":"渠道","storeName":"店铺","orderCreateTime":"下单时间","rxUserName":"用药人","customerServiceCheck":"客服审核","customerService":"客服","customerServiceReason":"客服审核说明","customerServiceCheckTime":"客服审核时间","pharmacistCheck":"药师审核","pharmacist":"药师","pharmacistReason":"药师审核说明","pharmacistCheckTime":"药师审核时间"}'),
(620004, 'oms', 'prescriptionPrintExport',
 'SELECT r.order_code AS orderCode, s.sys_source AS sysSource, s.store_name AS storeName, s.good_receiver_name AS goodReceiverName,
         s.good_receiver_mobile AS goodReceiverMobile, s.order_create_time AS orderCreateTime, r.patient_name AS patientName,
         r.prescription_url AS prescriptionUrl, r.print_status AS printStatus
    FROM so_order_rx r JOIN so s ON s.order_code = r.order_code AND s.is_deleted = 0
   WHERE r.is_deleted = 0
   <if test="param.orderCode != null and param.orderCode != \'\'"> AND r.order_code = #{param.orderCode}</if>
   <if test="param.orderCodeList != null and param.orderCodeList != \'\'"> AND FIND_IN_SET(r.order_code, REPLACE(REPLACE(#{param.orderCodeList}, \' \', \'\'), \'"\', \'\'))</if>
   <if test="param.sysSource != null and param.sysSource != \'\'"> AND s.sys_source = #{param.sysSource}</if>
   <if test="param.printStatus != null and param.printStatus.toString() != \'\'"> AND r.print_status = #{param.printStatus}</if>
   ORDER BY s.order_create_time DESC, r.id DESC',
 '{"orderCode":"订单号","sysSource":"渠道","storeName":"店铺","splitOrder":"是否拆单","goodReceiverName":"收货人","goodReceiverMobile":"收货人手机","orderCreateTime":"下单时间","patientName":"用药人","prescriptionUrl":"处方笺","printStatus":"打印状态"}');
