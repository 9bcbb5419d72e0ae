/*
 * Exports after-sale bills from so_return. rows() runs SQL, or the export config's select, on the
 * mapper HisOrderUtil picks from the orderFlag parameter, with PageHelper limiting the query to
 * the requested window. format() adds the channel name under sysSourceStr, which columns() reads
 * instead of the raw code. The base class then writes seventeen titled cells per row, in the order
 * given by columns().
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.data.model.DataExportParam;
import com.github.pagehelper.PageHelper;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 售后单列表导出: after-sale bills (so_return) of the filters, current or history tables by orderFlag.
 */
@Component
public class SoReturnExportHandler extends SqlExportHandler {

    /**
     * is_deleted = 0 always applies. Every other filter applies only when its parameter is set and
     * not empty. All filters are exact matches except the apply time range, whose bounds are
     * inclusive. Rows come back with the newest apply time first.
     */
    private static final String SQL = "SELECT r.return_code returnCode, r.out_return_code outReturnCode, r.order_code orderCode,"
            + " r.out_order_code outOrderCode, r.sys_source sysSource, r.store_name storeName, r.type, r.return_status returnStatus,"
            + " r.refund_status refundStatus, r.apply_return_amount applyReturnAmount, r.actual_return_amount actualReturnAmount,"
            + " r.return_reason_str returnReasonStr, r.return_remark returnRemark, r.user_name userName, r.apply_time applyTime,"
            + " r.audit_time auditTime, r.refund_time refundTime FROM so_return r WHERE r.is_deleted = 0"
            + "<if test=\"param.returnCode != null and param.returnCode.toString() != ''\"> AND r.return_code = #{param.returnCode}</if>"
            + "<if test=\"param.orderCode != null and param.orderCode.toString() != ''\"> AND r.order_code = #{param.orderCode}</if>"
            + "<if test=\"param.outOrderCode != null and param.outOrderCode.toString() != ''\"> AND r.out_order_code = #{param.outOrderCode}</if>"
            + "<if test=\"param.returnStatus != null and param.returnStatus.toString() != ''\"> AND r.return_status = #{param.returnStatus}</if>"
            + "<if test=\"param.type != null and param.type.toString() != ''\"> AND r.type = #{param.type}</if>"
            + "<if test=\"param.storeId != null and param.storeId.toString() != ''\"> AND r.store_id = #{param.storeId}</if>"
            + "<if test=\"param.applyTimeStart != null and param.applyTimeStart.toString() != ''\"> AND r.apply_time &gt;= #{param.applyTimeStart}</if>"
            + "<if test=\"param.applyTimeEnd != null and param.applyTimeEnd.toString() != ''\"> AND r.apply_time &lt;= #{param.applyTimeEnd}</if>"
            + " ORDER BY r.apply_time DESC";

    @Resource
    private SoReturnMapper soReturnMapper;

    @Override
    protected List<?> rows(int start, int limit, DataExportParam param) {
        // This must come directly before the query it pages, and false skips the count query.
        PageHelper.offsetPage(start, limit, false);
        // The whole parameter map is bound to the script, so its keys must match the #{param.x}
        // names in SQL, such as returnStatus or applyTimeStart.
        return HisOrderUtil.getMapper(soReturnMapper, param.getParameters().get("orderFlag"))
                .listMapBySql(param.getSelectSql() != null ? param.getSelectSql() : SQL, param.getParameters());
    }

    @Override
    protected void format(Map<String, Object> row) {
        if (row.get("sysSource") != null) {
            // Left unset when sysSource is null, which gives a null channel cell.
            row.put("sysSourceStr", OrderDictUtils.getCodeName("SYS_CHANNEL", row.get("sysSource")));
        }
    }

    @Override
    protected String[][] columns() {
        // Field keys must match the aliases in SQL. A mismatched key gives a null column, not an
        // error, because the base class reads each key with get.
        return new String[][]{{"returnCode", "售后单号"}, {"outReturnCode", "外部售后单号"}, {"orderCode", "订单编号"}, {"outOrderCode", "外部订单编号"},
                {"sysSourceStr", "渠道"}, {"storeName", "店铺"}, {"type", "售后类型"}, {"returnStatus", "售后状态"}, {"refundStatus", "退款状态"},
                {"applyReturnAmount", "申请退款金额"}, {"actualReturnAmount", "实际退款金额"}, {"returnReasonStr", "售后原因"},
                {"returnRemark", "售后说明"}, {"userName", "申请人"}, {"applyTime", "申请时间"}, {"auditTime", "审核时间"}, {"refundTime", "退款时间"}};
    }

    @Override
    public String getExportType() {
        return "soReturnExport";
    }
}
