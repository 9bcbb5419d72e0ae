// Stand-in for the import configuration read from table misc.data_import_config (pool, import_type, columns = JSON object title -> field).
package com.calvatro.project.support.data.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.project.component.cache.ProjectCacheManager;
import com.calvatro.project.support.data.impt.IDataImportConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultDataImportConfig implements IDataImportConfig {

    private final String pool;
    private final JdbcDao jdbcDao;

    public DefaultDataImportConfig(String pool, JdbcDao jdbcDao, ProjectCacheManager cacheManager) {
        this.pool = pool;
        this.jdbcDao = jdbcDao;
    }

    @Override
    public Map<String, String> getColumns(String importType) {
        List<Map<String, Object>> rows = jdbcDao.queryForList(
                "SELECT columns FROM data_import_config WHERE pool = ? AND import_type = ?", pool, importType);
        if (rows.isEmpty() || rows.get(0).get("columns") == null) {
            return Collections.emptyMap();
        }
        return JSON.parseObject((String) rows.get(0).get("columns"), new TypeReference<Map<String, String>>() { });
    }
}
