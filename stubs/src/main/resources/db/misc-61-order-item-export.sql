-- Export configs of the order-line exports (soItemExport, prisonSoItemExport): one row per order line with its order's fields.
INSERT IGNORE INTO data_export_config (id, pool, export_type, select_sql, columns)
SELECT t.id, 'oms', t.export_type,
 'SELECT s.order_code AS orderCode, s.out_order_code AS outOrderCode, s.sys_source AS sysSource, s.order_status AS orderStatus,
         s.order_type AS orderType, s.order_source AS orderSource, s.order_channel AS orderChannel, s.user_id AS userId, s.user_name AS userName,
         s.user_mobile AS userMobile, s.customer_id AS customerId, s.customer_name AS customerName, s.good_receiver_name AS goodReceiverName,
         s.good_receiver_mobile AS goodReceiverMobile, s.good_receiver_address AS goodReceiverAddress, s.order_amount AS orderAmount,
         s.order_before_amount AS orderBeforeAmount, s.product_amount AS productAmount, s.order_delivery_fee AS orderDeliveryFee,
         s.original_delivery_fee AS originalDeliveryFee, s.order_delivery_method_id AS orderDeliveryMethodId, s.order_payment_type AS orderPaymentType,
         s.order_payment_status AS orderPaymentStatus, s.order_payment_confirm_date AS orderPaymentConfirmDate, s.payment_no AS paymentNo,
         s.order_logistics_time AS orderLogisticsTime, s.expect_deliver_date AS expectDeliverDate, s.order_create_time AS orderCreateTime,
         s.create_time AS createTime, s.ext_info AS extInfo, s.is_rx AS isRx, s.partner_id AS partnerId, s.full_name AS fullName, s.org_name AS orgName,
         s.merchant_name AS merchantName, s.store_name AS storeName,
         si.product_cname AS productCname, si.code AS code, si.store_mp_id AS storeMpId, si.relation_mp_id AS relationMpId,
         si.product_item_num AS productItemNum, si.product_price_sale AS productPriceSale, si.product_item_amount AS productItemAmount,
         si.product_item_before_amount AS productItemBeforeAmount, si.dismount_flag AS dismountFlag, si.medicine_type AS medicineType,
         ssa.platform_amount_share_coupon AS platformAmountShareCoupon, ssa.seller_amount_share_coupon AS sellerAmountShareCoupon,
         ssa.platform_freight_reduced_amount AS platformFreightReducedAmount, ssa.platform_goods_reduced_amount AS platformGoodsReducedAmount,
         ssa.platform_promotion_discount_amount AS platformPromotionDiscountAmount, ssa.seller_promotion_discount_amount AS sellerPromotionDiscountAmount,
         ssa.mkt_cost_platform AS mktCostPlatform, ssa.mkt_cost_seller AS mktCostSeller, ssa.third_share_amount_coupon AS thirdShareAmountCoupon,
         ssa.third_share_amount_promotion AS thirdShareAmountPromotion, ssa.third_freight_reduced_amount AS thirdFreightReducedAmount,
         ssa.third_privilege_share_amount AS thirdPrivilegeShareAmount,
         (SELECT MAX(iv.is_invoice) FROM so_invoice iv WHERE iv.order_code = s.order_code AND iv.is_deleted = 0) AS isInvoice
  FROM so s
  JOIN so_item si ON si.order_code = s.order_code AND si.is_deleted = 0
  LEFT JOIN so_share_amount ssa ON ssa.order_code = si.order_code AND ssa.so_item_id = si.id AND ssa.is_deleted = 0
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
  ORDER BY s.order_create_time DESC, s.id DESC, si.id',
 '{"orderCode":"订单号","outOrderCode":"外部订单号","sysSourceStr":"渠道","orderStatus":"订单状态","buyerId":"买家ID","buyerName":"买家姓名","goodReceiverName":"收货人","goodReceiverMobile":"收货人手机","productCname":"商品名称","code":"商品编码","storeMpId":"店铺商品ID","productItemNum":"数量","productPriceSale":"单价","productItemAmount":"商品行金额","orderAmount":"订单金额","orderDeliveryFee":"运费","isInvoiceStr":"是否开票","orderCreateTime":"下单时间","merchantName":"商家","storeName":"店铺"}'
FROM (SELECT 61 AS id, 'soItemExport' AS export_type UNION ALL SELECT 62, 'prisonSoItemExport') t;
