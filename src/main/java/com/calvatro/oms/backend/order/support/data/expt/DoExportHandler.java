/*
 * Exports delivery-order rows. The SQL selects columns under aliases that match the keys in
 * columns(), and format adds a combined address key to each row. The overrides give
 * SqlExportHandler the mapper, the default SQL and the export type.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.mapper.DoMapper;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 交货单导出: delivery orders (do) of the filters doCode, orderCode, outOrderCode, status, warehouseId, storeId, createTime range.
 */
@Component
public class DoExportHandler extends SqlExportHandler {

    /**
     * MyBatis dynamic SQL. Each filter is added only when its param value is non-null and its
     * string form is non-empty. Values bind through #{} placeholders, and >= and <= are
     * XML-escaped because the if tags are parsed as XML. Example: orderCode A1 with an empty
     * status adds only AND d.order_code = A1 to the is_deleted = 0 base, ordered newest first.
     */
    private static final String SQL = "SELECT d.do_code doCode, d.out_do_code outDoCode, d.order_code orderCode, d.out_order_code outOrderCode,"
            + " d.status, d.warehouse_code warehouseCode, d.warehouse_name warehouseName, d.product_amount productAmount,"
            + " d.good_receiver_province goodReceiverProvince, d.good_receiver_city goodReceiverCity, d.good_receiver_area goodReceiverArea,"
            + " d.do_logistics_time doLogisticsTime, d.do_remark doRemark, d.create_time createTime FROM `do` d WHERE d.is_deleted = 0"
            + "<if test=\"param.doCode != null and param.doCode.toString() != ''\"> AND d.do_code = #{param.doCode}</if>"
            + "<if test=\"param.orderCode != null and param.orderCode.toString() != ''\"> AND d.order_code = #{param.orderCode}</if>"
            + "<if test=\"param.outOrderCode != null and param.outOrderCode.toString() != ''\"> AND d.out_order_code = #{param.outOrderCode}</if>"
            + "<if test=\"param.status != null and param.status.toString() != ''\"> AND d.status = #{param.status}</if>"
            + "<if test=\"param.warehouseId != null and param.warehouseId.toString() != ''\"> AND d.warehouse_id = #{param.warehouseId}</if>"
            + "<if test=\"param.storeId != null and param.storeId.toString() != ''\"> AND d.store_id = #{param.storeId}</if>"
            + "<if test=\"param.createTimeStart != null and param.createTimeStart.toString() != ''\"> AND d.create_time &gt;= #{param.createTimeStart}</if>"
            + "<if test=\"param.createTimeEnd != null and param.createTimeEnd.toString() != ''\"> AND d.create_time &lt;= #{param.createTimeEnd}</if>"
            + " ORDER BY d.create_time DESC";

    @Resource
    private DoMapper doMapper;

    @Override
    protected BaseJdbcMapper<?, Long> getExportMapper() {
        return doMapper;
    }

    @Override
    protected String getDefaultSql() {
        return SQL;
    }

    @Override
    protected void format(Map<String, Object> row) {
        // Concatenates province, city and area with no separator, skipping nulls, so A, B and null
        // give AB. Status and amounts are left as raw values.
        row.put("address", join(row, "goodReceiverProvince", "goodReceiverCity", "goodReceiverArea"));
    }

    @Override
    protected String[][] columns() {
        // Each pair is a row key and its header label. address comes from format, all other keys
        // come from SQL aliases, and the three receiver-area columns are not exported separately.
        return new String[][]{{"doCode", "交货单号"}, {"outDoCode", "外部交货单号"}, {"orderCode", "订单编号"}, {"outOrderCode", "外部订单编号"},
                {"status", "交货单状态"}, {"warehouseCode", "仓库编码"}, {"warehouseName", "仓库名称"}, {"productAmount", "商品金额"},
                {"address", "收货地区"}, {"doLogisticsTime", "发货时间"}, {"doRemark", "备注"}, {"createTime", "创建时间"}};
    }

    /**
     * Returns an empty string, never null, when every key is missing or null.
     */
    static String join(Map<String, Object> row, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (row.get(k) != null) {
                sb.append(row.get(k));
            }
        }
        return sb.toString();
    }

    @Override
    public String getExportType() {
        return "doExport";
    }
}
