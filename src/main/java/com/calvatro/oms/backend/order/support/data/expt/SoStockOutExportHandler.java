/*
 * Exports out-of-stock records together with their order lines. It overrides only getExportMapper
 * and getDefaultSql, so the base rows() pages SQL, or the config's select, on
 * SoItemStockOutMapper. With no format step, each row's aliases are written straight under the
 * nine titles of columns().
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.mapper.SoItemStockOutMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 缺货订单明细导出: the out-of-stock lines (so_item_stock_out) with their order lines.
 */
@Component
public class SoStockOutExportHandler extends SqlExportHandler {

    /**
     * The inner join keeps only records whose so_item exists. The left join keeps records without
     * an so row, and their order columns are null. The storeId and sysSource filters test s, so
     * setting either one drops those records.
     */
    private static final String SQL = "SELECT o.order_code orderCode, s.out_order_code outOrderCode, s.sys_source sysSource, s.store_name storeName,"
            + " i.code, i.product_cname productCname, i.product_item_num productItemNum, o.stock_out_amount stockOutAmount, o.create_time createTime"
            + " FROM so_item_stock_out o JOIN so_item i ON i.id = o.so_item_id LEFT JOIN so s ON s.order_code = o.order_code"
            + " WHERE o.is_deleted = 0"
            + "<if test=\"param.orderCode != null and param.orderCode.toString() != ''\"> AND o.order_code = #{param.orderCode}</if>"
            + "<if test=\"param.storeId != null and param.storeId.toString() != ''\"> AND s.store_id = #{param.storeId}</if>"
            + "<if test=\"param.sysSource != null and param.sysSource.toString() != ''\"> AND s.sys_source = #{param.sysSource}</if>"
            + "<if test=\"param.createTimeStart != null and param.createTimeStart.toString() != ''\"> AND o.create_time &gt;= #{param.createTimeStart}</if>"
            + "<if test=\"param.createTimeEnd != null and param.createTimeEnd.toString() != ''\"> AND o.create_time &lt;= #{param.createTimeEnd}</if>"
            + " ORDER BY o.create_time DESC";

    @Resource
    private SoItemStockOutMapper soItemStockOutMapper;

    @Override
    protected BaseJdbcMapper<?, Long> getExportMapper() {
        // The base rows() calls listMapBySql on this directly, so it must not return null.
        return soItemStockOutMapper;
    }

    @Override
    protected String getDefaultSql() {
        // This select is used only when the export config has none for this type.
        return SQL;
    }

    @Override
    protected String[][] columns() {
        return new String[][]{{"orderCode", "订单编号"}, {"outOrderCode", "外部订单编号"}, {"sysSource", "渠道"}, {"storeName", "店铺"},
                {"code", "商品编码"}, {"productCname", "商品名称"}, {"productItemNum", "购买数量"}, {"stockOutAmount", "缺货数量"},
                {"createTime", "登记时间"}};
    }

    @Override
    public String getExportType() {
        return "soStockOutExport";
    }
}
