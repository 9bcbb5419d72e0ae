// Stand-in for the export configuration read from table misc.data_export_config (pool, export_type, select_sql,
// columns = JSON object field -> title in sheet order).
package com.calvatro.project.support.data.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.project.component.cache.ProjectCacheManager;
import com.calvatro.project.support.data.expt.IDataExportConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultDataExportConfig implements IDataExportConfig {

    private final String pool;
    private final JdbcDao jdbcDao;

    public DefaultDataExportConfig(String pool, JdbcDao jdbcDao, ProjectCacheManager cacheManager) {
        this.pool = pool;
        this.jdbcDao = jdbcDao;
    }

    @Override
    public String getSelectSql(String exportType) {
        Map<String, Object> row = row(exportType);
        return row == null ? null : (String) row.get("select_sql");
    }

    @Override
    public LinkedHashMap<String, String> getColumns(String exportType) {
        Map<String, Object> row = row(exportType);
        if (row == null || row.get("columns") == null) {
            return new LinkedHashMap<>();
        }
        return JSON.parseObject((String) row.get("columns"), new TypeReference<LinkedHashMap<String, String>>() { }, Feature.OrderedField);
    }

    private Map<String, Object> row(String exportType) {
        List<Map<String, Object>> rows = jdbcDao.queryForList(
                "SELECT select_sql, columns FROM data_export_config WHERE pool = ? AND export_type = ?", pool, exportType);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
