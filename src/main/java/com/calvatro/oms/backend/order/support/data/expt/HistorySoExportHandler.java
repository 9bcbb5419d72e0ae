/*
 * Exports history orders. rows() takes the filters of the QueryArgs under "args" and pages
 * HistorySOMapper.getHistorySoExportList with them. format() adds a readable order status, and
 * columns() writes four fields in sheet order.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.oms.backend.order.mapper.HistorySOMapper;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.model.DataExportParam;
import com.github.pagehelper.PageHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 历史处方列表导出: history orders of the QueryArgs under parameter "args" (HistorySOMapper.getHistorySoExportList).
 */
@Component
public class HistorySoExportHandler extends SqlExportHandler {

    @Resource
    private HistorySOMapper historySOMapper;

    @Override
    protected List<?> rows(int start, int limit, DataExportParam param) {
        QueryArgs args = (QueryArgs) param.getParameters().get("args");
        PageHelper.offsetPage(start, limit, false);
        // An absent QueryArgs, or one without filters, becomes an empty map, so the mapper never
        // gets a null parameter.
        return historySOMapper.getHistorySoExportList(args == null || args.getFilters() == null ? new HashMap<>() : args.getFilters());
    }

    @Override
    protected void format(Map<String, Object> row) {
        if (row.get("orderStatus") != null) {
            // Sets the ORDER_STATUS dictionary name of the code. columns() reads only this derived
            // key, so a row without orderStatus gets a null status cell.
            row.put("orderStatusStr", OrderDictUtils.getCodeName("ORDER_STATUS", row.get("orderStatus")));
        }
    }

    @Override
    protected String[][] columns() {
        return new String[][]{{"orgCode", "机构编码"}, {"storeId", "店铺ID"}, {"sysSource", "渠道"}, {"orderStatusStr", "订单状态"}};
    }

    @Override
    public String getExportType() {
        return "historySoExport";
    }
}
