/*
 * Exports per-order amount breakdowns. SQL joins so_share_amount to live so rows and keeps only
 * records whose so_item_id is null. rows() runs it, or the config's select, on the mapper
 * HisOrderUtil picks from orderFlag, paged by PageHelper. format() adds the order status name.
 * columns() lists the order fields, then the coupon, promotion, delivery fee, platform, seller,
 * third-party, points and gift card shares.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.oms.backend.order.mapper.SoShareAmountMapper;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.data.model.DataExportParam;
import com.github.pagehelper.PageHelper;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 交易数据报表: the order-level amount shares (so_share_amount without soItemId) with their orders, current or history tables by orderFlag.
 */
@Component
public class SoShareAmountHandler extends SqlExportHandler {

    /**
     * The inner join drops shares whose order is missing or deleted, and so_item_id IS NULL drops
     * records tied to an order line. sysSource is compared with =, so it takes one value here, not
     * the comma-separated list the order list export splits. Time bounds are inclusive, and rows
     * come newest order first.
     */
    private static final String SQL = "SELECT a.order_code orderCode, s.out_order_code outOrderCode, s.sys_source sysSource, s.store_name storeName,"
            + " s.order_status orderStatus, s.order_amount orderAmount, a.amount, a.amount_share_coupon amountShareCoupon,"
            + " a.amount_share_promotion amountSharePromotion, a.amount_share_delivery_fee amountShareDeliveryFee,"
            + " a.platform_amount_share_coupon platformAmountShareCoupon, a.platform_promotion_discount_amount platformPromotionDiscountAmount,"
            + " a.seller_amount_share_coupon sellerAmountShareCoupon, a.seller_promotion_discount_amount sellerPromotionDiscountAmount,"
            + " a.third_share_amount_coupon thirdShareAmountCoupon, a.third_share_amount_promotion thirdShareAmountPromotion,"
            + " a.pm_used_points pmUsedPoints, a.pm_gift_card_amount pmGiftCardAmount, s.order_create_time orderCreateTime"
            + " FROM so_share_amount a JOIN so s ON s.order_code = a.order_code AND s.is_deleted = 0"
            + " WHERE a.is_deleted = 0 AND a.so_item_id IS NULL"
            + "<if test=\"param.orderCode != null and param.orderCode.toString() != ''\"> AND a.order_code = #{param.orderCode}</if>"
            + "<if test=\"param.sysSource != null and param.sysSource.toString() != ''\"> AND s.sys_source = #{param.sysSource}</if>"
            + "<if test=\"param.storeId != null and param.storeId.toString() != ''\"> AND s.store_id = #{param.storeId}</if>"
            + "<if test=\"param.orderCreateTimeStart != null and param.orderCreateTimeStart.toString() != ''\"> AND s.order_create_time &gt;= #{param.orderCreateTimeStart}</if>"
            + "<if test=\"param.orderCreateTimeEnd != null and param.orderCreateTimeEnd.toString() != ''\"> AND s.order_create_time &lt;= #{param.orderCreateTimeEnd}</if>"
            + " ORDER BY s.order_create_time DESC";

    @Resource
    private SoShareAmountMapper soShareAmountMapper;

    @Override
    protected List<?> rows(int start, int limit, DataExportParam param) {
        // This binds to the next query on this thread, so it has to stay right before the mapper
        // call. false skips the count query.
        PageHelper.offsetPage(start, limit, false);
        // orderFlag is read from the same map that is then bound as the script's parameters.
        return HisOrderUtil.getMapper(soShareAmountMapper, param.getParameters().get("orderFlag"))
                .listMapBySql(param.getSelectSql() != null ? param.getSelectSql() : SQL, param.getParameters());
    }

    @Override
    protected void format(Map<String, Object> row) {
        if (row.get("orderStatus") != null) {
            // Sets the ORDER_STATUS dictionary name. A row without a status keeps a null status
            // cell.
            row.put("orderStatusStr", OrderDictUtils.getCodeName("ORDER_STATUS", row.get("orderStatus")));
        }
    }

    @Override
    protected String[][] columns() {
        // sysSource is written as its stored code because no Str key is derived here. The amount
        // fields are written exactly as the query returns them.
        return new String[][]{{"orderCode", "订单编号"}, {"outOrderCode", "外部订单编号"}, {"sysSource", "渠道"}, {"storeName", "店铺"},
                {"orderStatusStr", "订单状态"}, {"orderAmount", "订单金额"}, {"amount", "实付金额"}, {"amountShareCoupon", "优惠券分摊"},
                {"amountSharePromotion", "促销分摊"}, {"amountShareDeliveryFee", "运费分摊"}, {"platformAmountShareCoupon", "平台优惠券"},
                {"platformPromotionDiscountAmount", "平台促销"}, {"sellerAmountShareCoupon", "商家优惠券"}, {"sellerPromotionDiscountAmount", "商家促销"},
                {"thirdShareAmountCoupon", "三方优惠券"}, {"thirdShareAmountPromotion", "三方促销"}, {"pmUsedPoints", "积分"},
                {"pmGiftCardAmount", "礼品卡"}, {"orderCreateTime", "下单时间"}};
    }

    @Override
    public String getExportType() {
        return "soShareAmountExport";
    }
}
