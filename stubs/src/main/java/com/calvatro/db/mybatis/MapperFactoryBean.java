// Stand-in for the framework's mapper factory: a mybatis-spring MapperFactoryBean that also registers the
// generic BaseMapper statements of each mapper, built from the mapper's entity class.
package com.calvatro.db.mybatis;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.Configuration;
import org.springframework.core.ResolvableType;

public class MapperFactoryBean<T> extends org.mybatis.spring.mapper.MapperFactoryBean<T> {

    public MapperFactoryBean() {
    }

    public MapperFactoryBean(Class<T> mapperInterface) {
        super(mapperInterface);
    }

    @Override
    protected void checkDaoConfig() {
        super.checkDaoConfig();
        Class<?> entity = ResolvableType.forClass(getMapperInterface()).as(BaseMapper.class).resolveGeneric(0);
        if (entity != null) {
            register(getSqlSession().getConfiguration(), getMapperInterface(), entity);
        }
    }

    private static synchronized void register(Configuration cfg, Class<?> mapper, Class<?> entity) {
        EntityMeta meta = EntityMeta.of(entity);
        for (Method m : BaseJdbcMapper.class.getMethods()) {
            String name = m.getName();
            String id = mapper.getName() + "." + name;
            if (cfg.hasStatement(id, false)) {
                continue;
            }
            SqlCommandType type = commandType(name);
            MappedStatement.Builder b = new MappedStatement.Builder(cfg, id, new GenericSqlSource(cfg, meta, name), type)
                    .resource(mapper.getName());
            if (type == SqlCommandType.SELECT) {
                b.resultMaps(Collections.singletonList(GenericSqlSource.resultMap(cfg, id + "-Inline", resultType(name, entity))));
            }
            cfg.addMappedStatement(b.build());
        }
    }

    private static SqlCommandType commandType(String method) {
        switch (method) {
            case "add":
            case "batchAdd":
                return SqlCommandType.INSERT;
            case "update":
            case "updateField":
            case "batchUpdate":
                return SqlCommandType.UPDATE;
            case "delete":
                return SqlCommandType.DELETE;
            default:
                return SqlCommandType.SELECT;
        }
    }

    private static Class<?> resultType(String method, Class<?> entity) {
        if (method.equals("count") || method.endsWith("ForInteger")) {
            return Integer.class;
        }
        if (method.endsWith("ForLong")) {
            return Long.class;
        }
        if (method.endsWith("ForString")) {
            return String.class;
        }
        if (method.endsWith("ForMap") || method.equals("listMapBySql")) {
            return HashMap.class;
        }
        return entity;
    }
}
