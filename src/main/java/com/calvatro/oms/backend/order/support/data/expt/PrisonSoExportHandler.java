/*
 * Exports the order list. rows() runs a MyBatis script built from SELECT_SO and SO_FILTERS, or the
 * export config's select, on the mapper HisOrderUtil picks from orderFlag, with PageHelper
 * limiting it to the requested window. format() decrypts the receiver's mobile and address, joins
 * the four address parts into "address", and adds dictionary names for status, type and channel.
 * columns() reads those derived keys rather than the raw codes. Subclasses reuse the four-argument
 * rows() with their own select, as PrescriptionTagExportHandler does.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.data.model.DataExportParam;
import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 监狱平台订单列表导出: orders of the filters (sysSource list, orderCode, status, create time), current or history tables by orderFlag.
 */
@Component
public class PrisonSoExportHandler extends SqlExportHandler {
    /** The order columns of the order list exports; PrescriptionTagExportHandler adds its condition between these two. */
    static final String SELECT_SO = "SELECT s.order_code orderCode, s.out_order_code outOrderCode, s.sys_source sysSource, s.order_status orderStatus, s.order_type orderType,"
            + " s.store_name storeName, s.user_name userName, s.good_receiver_name goodReceiverName, s.good_receiver_mobile goodReceiverMobile,"
            + " s.good_receiver_province goodReceiverProvince, s.good_receiver_city goodReceiverCity, s.good_receiver_county goodReceiverCounty,"
            + " s.good_receiver_address goodReceiverAddress, s.order_amount orderAmount, s.order_create_time orderCreateTime"
            + " FROM so s WHERE s.is_deleted = 0";
    /**
     * Each clause is added only when its parameter is non-null and its text is not empty.
     * sysSource must be a collection, because the clause calls size() and the foreach builds an IN
     * list. The time bounds are inclusive and written as &gt; and &lt; so the dynamic script stays
     * valid XML. ORDER BY comes last, so anything appended must go before this string.
     */
    static final String SO_FILTERS = "<if test=\"param.orderCode != null and param.orderCode.toString() != ''\"> AND s.order_code = #{param.orderCode}</if>"
            + "<if test=\"param.outOrderCode != null and param.outOrderCode.toString() != ''\"> AND s.out_order_code = #{param.outOrderCode}</if>"
            + "<if test=\"param.storeId != null and param.storeId.toString() != ''\"> AND s.store_id = #{param.storeId}</if>"
            + "<if test=\"param.orderStatus != null and param.orderStatus.toString() != ''\"> AND s.order_status = #{param.orderStatus}</if>"
            + "<if test=\"param.sysSource != null and param.sysSource.size() > 0\"> AND s.sys_source IN <foreach collection=\"param.sysSource\" item=\"x\" open=\"(\" separator=\",\" close=\")\">#{x}</foreach></if>"
            + "<if test=\"param.orderCreateTimeStart != null and param.orderCreateTimeStart.toString() != ''\"> AND s.order_create_time &gt;= #{param.orderCreateTimeStart}</if>"
            + "<if test=\"param.orderCreateTimeEnd != null and param.orderCreateTimeEnd.toString() != ''\"> AND s.order_create_time &lt;= #{param.orderCreateTimeEnd}</if>"
            + " ORDER BY s.order_create_time DESC";
    /**
     * With nothing between the two parts, this is the plain order list select.
     */
    private static final String SQL = SELECT_SO + SO_FILTERS;

    @Resource
    private SoMapper soMapper;

    @Override
    protected List<?> rows(int start, int limit, DataExportParam param) {
        // A select from the export config replaces SQL. The parameter map is handed on as is, and
        // the next method may change it.
        return rows(start, limit, param.getSelectSql() != null ? param.getSelectSql() : SQL, param.getParameters());
    }

    /** The select's rows on the filters (sysSource may be comma separated), current or history tables by orderFlag. */
    protected List<?> rows(int start, int limit, String sql, Map<String, Object> filters) {
        Object sysSource = filters.get("sysSource");
        // A comma-separated String becomes a list so the foreach can build the IN list. For
        // example, "A,B" gives ["A","B"] and then IN (?,?). The map passed in is changed in place.
        if (sysSource instanceof String) {
            filters.put("sysSource", Arrays.asList(((String) sysSource).split(",")));
        }
        // This is set after the split and just before the mapper runs, because it binds to the
        // next query on this thread. false skips the count query.
        PageHelper.offsetPage(start, limit, false);
        // One map carries both orderFlag, which picks the mapper, and the script's #{param.x}
        // values.
        return HisOrderUtil.getMapper(soMapper, filters.get("orderFlag")).listMapBySql(sql, filters);
    }

    @Override
    protected void format(Map<String, Object> row) {
        // Decryption runs before the join below so the joined address holds readable text. Null or
        // blank values are left untouched.
        for (String key : new String[]{"goodReceiverMobile", "goodReceiverAddress"}) {
            Object v = row.get(key);
            if (v != null && StringUtils.isNotBlank(v.toString())) {
                row.put(key, EncryptUtil.decrypt(v.toString()));
            }
        }
        // address is what columns() shows as the receiver address. It is built from the province,
        // city, county and detail parts.
        row.put("address", DoExportHandler.join(row, "goodReceiverProvince", "goodReceiverCity", "goodReceiverCounty", "goodReceiverAddress"));
        if (row.get("orderStatus") != null) {
            // The raw codes stay in the row, but columns() reads only these Str keys, so a row
            // missing a code gets a null cell.
            row.put("orderStatusStr", OrderDictUtils.getCodeName("ORDER_STATUS", row.get("orderStatus")));
        }
        if (row.get("orderType") != null) {
            // orderType goes to the dictionary as text, so a numeric 1 is looked up as "1".
            row.put("orderTypeStr", OrderDictUtils.getSoTypeName(row.get("orderType").toString()));
        }
        if (row.get("sysSource") != null) {
            row.put("sysSourceStr", OrderDictUtils.getCodeName("SYS_CHANNEL", row.get("sysSource")));
        }
    }

    @Override
    protected String[][] columns() {
        // Each pair is a field key then its title, and the array order is the sheet's column
        // order.
        return new String[][]{{"orderCode", "订单编号"}, {"outOrderCode", "外部订单编号"}, {"sysSourceStr", "渠道"}, {"storeName", "店铺"},
                {"orderTypeStr", "订单类型"}, {"orderStatusStr", "订单状态"}, {"userName", "下单人"}, {"goodReceiverName", "收货人"},
                {"goodReceiverMobile", "收货人手机"}, {"address", "收货地址"}, {"orderAmount", "订单金额"}, {"orderCreateTime", "下单时间"}};
    }

    @Override
    public String getExportType() {
        return "prisonSoExport";
    }
}
