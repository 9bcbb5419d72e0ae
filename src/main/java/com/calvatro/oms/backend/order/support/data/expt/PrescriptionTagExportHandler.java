/*
 * Exports prescription orders in the order list layout inherited from PrisonSoExportHandler. Only
 * the select differs: it adds is_rx = 1 ahead of the shared filters. The filters come from the
 * QueryArgs under "args" instead of the parameter map itself.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.model.DataExportParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 处方药列表导出: prescription (isRx 1) orders of the QueryArgs under parameter "args", in the order list export's columns.
 */
@Component
public class PrescriptionTagExportHandler extends PrisonSoExportHandler {
    /**
     * The condition goes after SELECT_SO's WHERE and before SO_FILTERS, so it joins with AND and
     * the trailing ORDER BY stays last.
     */
    private static final String SQL = SELECT_SO + " AND s.is_rx = 1" + SO_FILTERS;

    @Override
    protected List<?> rows(int start, int limit, DataExportParam param) {
        QueryArgs args = (QueryArgs) param.getParameters().get("args");
        Map<String, Object> filters = args == null || args.getFilters() == null ? new HashMap<>() : args.getFilters();
        // This path never reads the export config's select, so SQL is used every time.
        return rows(start, limit, SQL, filters);
    }

    @Override
    public String getExportType() {
        return "prescriptionTagExport";
    }
}
