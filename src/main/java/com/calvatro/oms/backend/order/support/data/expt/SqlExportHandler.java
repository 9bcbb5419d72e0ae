package com.calvatro.oms.backend.order.support.data.expt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * Export handler whose rows come from a select (the export config's, else getDefaultSql()) or from rows(); each row
 * is given its display values by format() and written under the titles of columns(), in that order.
 */
public abstract class SqlExportHandler extends DataTaskExportHandler<Map<String, Object>> {

    @Resource
    private IDataStorage dataStorage;

    @Resource
    private IAsyncDataExportAware dataExportAware;

    /** field -> title pairs, in sheet order. */
    protected abstract String[][] columns();

    /** The mapper that runs the select (any mapper: the SQL names its tables). */
    protected BaseJdbcMapper<?, Long> getExportMapper() {
        // Null by default, so a subclass that keeps the default rows() must override this.
        return null;
    }

    /** MyBatis script on #{param.x} used when the export config has no select for this type. */
    protected String getDefaultSql() {
        return null;
    }

    /** Rows start..start+limit-1 (maps or beans); by default the select's. */
    protected List<?> rows(int start, int limit, DataExportParam param) {
        // A select from the export config always takes precedence over getDefaultSql().
        String sql = param.getSelectSql() != null ? param.getSelectSql() : getDefaultSql();
        // PageHelper pages only the next MyBatis query on this thread, so it must come right
        // before listMapBySql. false skips the count query.
        PageHelper.offsetPage(start, limit, false);
        return getExportMapper().listMapBySql(sql, param.getParameters());
    }

    /**
     * Runs on each row before the columns are picked, so any key it adds can be listed in
     * columns(). It changes the row in place.
     */
    protected void format(Map<String, Object> row) {
    }

    @Override
    public List<Map<String, Object>> listExportData(int start, int limit, DataExportParam param) {
        List<?> rows = rows(start, limit, param);
        List<Map<String, Object>> result = new ArrayList<>(rows.size());
        for (Object r : rows) {
            // A bean becomes a JSONObject keyed by its property names.
            Map<String, Object> row = r instanceof Map ? (Map<String, Object>) r : (JSONObject) JSON.toJSON(r);
            format(row);
            // Keys are titles and a LinkedHashMap keeps the columns() order. Titles must be
            // unique, because a repeated title keeps its first position but takes the later
            // field's value.
            Map<String, Object> titled = new LinkedHashMap<>();
            for (String[] c : columns()) {
                // A field missing from the row is written as null.
                titled.put(c[1], row.get(c[0]));
            }
            result.add(titled);
        }
        return result;
    }

    @Override
    protected IDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public IAsyncDataExportAware getAsyncDataExportAware() {
        return dataExportAware;
    }
}
