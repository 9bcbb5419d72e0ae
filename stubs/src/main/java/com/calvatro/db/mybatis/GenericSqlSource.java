// Stand-in for the framework's generic statements: SQL built per call from the param object and entity class.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.reflection.Reflector;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.session.Configuration;

public class GenericSqlSource implements SqlSource {
    private static final Map<String, SqlSource> FREE_SQL = new ConcurrentHashMap<>();

    private final Configuration configuration;
    private final EntityMeta meta;
    private final String method;

    public GenericSqlSource(Configuration configuration, EntityMeta meta, String method) {
        this.configuration = configuration;
        this.meta = meta;
        this.method = method;
    }

    public EntityMeta getMeta() {
        return meta;
    }

    public String getMethod() {
        return method;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public BoundSql getBoundSql(Object param) {
        if ("listMapBySql".equals(method)) {
            String sql = (String) ((Map) param).get("sql");
            return FREE_SQL.computeIfAbsent(sql, s -> new XMLLanguageDriver().createSqlSource(configuration, "<script>" + s + "</script>", Map.class))
                    .getBoundSql(param);
        }
        SqlBuilder b = new SqlBuilder(meta);
        String sql;
        switch (method) {
            case "count":
                sql = b.count((AbstractFilterParam) param);
                break;
            case "add":
                InsertParam<?> ip = (InsertParam<?>) param;
                sql = b.insert(Collections.singletonList(ip.entity), ip.insertFields);
                break;
            case "batchAdd":
                BatchInsertParam<?> bp = (BatchInsertParam<?>) param;
                sql = b.insert(bp.entities, bp.insertFields);
                break;
            case "update":
                sql = b.update((UpdateParam) param);
                break;
            case "updateField":
                sql = b.updateFields((UpdateFieldParam) param);
                break;
            case "batchUpdate":
                sql = b.batchUpdate((BatchUpdateParam) param);
                break;
            case "delete":
                sql = b.delete((AbstractFilterParam) param);
                break;
            default:
                sql = b.select((AbstractQueryFilterParam) param) + (method.startsWith("get") ? " LIMIT 1" : "");
        }
        sql = b.finish(sql);
        List<ParameterMapping> mappings = new ArrayList<>();
        List<Object> values = b.getValues();
        for (int i = 0; i < values.size(); i++) {
            mappings.add(new ParameterMapping.Builder(configuration, "__p" + i, Object.class).build());
        }
        BoundSql bound = new BoundSql(configuration, sql, mappings, param);
        for (int i = 0; i < values.size(); i++) {
            bound.setAdditionalParameter("__p" + i, values.get(i));
        }
        return bound;
    }

    /** Columns map to properties by the snake_case rule, and so does a label named as the property (a selected expression's); other labels (aliases) map by name. */
    public static ResultMap resultMap(Configuration cfg, String id, Class<?> type) {
        List<ResultMapping> mappings = new ArrayList<>();
        if (!cfg.getTypeHandlerRegistry().hasTypeHandler(type) && !Map.class.isAssignableFrom(type)) {
            Reflector r = cfg.getReflectorFactory().findForClass(type);
            for (String p : r.getSetablePropertyNames()) {
                Class<?> t = r.getSetterType(p);
                if (cfg.getTypeHandlerRegistry().hasTypeHandler(t)) {
                    mappings.add(new ResultMapping.Builder(cfg, p, EntityMeta.snake(p), t).build());
                    if (!p.equals(EntityMeta.snake(p))) {
                        mappings.add(new ResultMapping.Builder(cfg, p, p, t).build());
                    }
                }
            }
        }
        return new ResultMap.Builder(cfg, id, type, mappings, true).build();
    }
}
