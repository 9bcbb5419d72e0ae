package com.calvatro.oms.backend.core.db;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;

/**
 * Used in sharding mode (OmsEnv.isSharding): sharding proxies reject the schema-qualified and
 * backquoted-alias forms the query builder emits, so the prepared SQL is rewritten to plain
 * identifiers ({@code `a`.`b`} to {@code a.b}) and whitespace is collapsed.
 */
@Intercepts(@Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class}))
public class ShardingQueryFixedInterceptor implements Interceptor {

    // Only backquoted names made of letters, digits and underscores are unquoted. For example,
    // `oms`.`so` becomes oms.so, while a name with a hyphen or space keeps its quotes.
    private static final Pattern QUOTED = Pattern.compile("`([A-Za-z0-9_]+)`");
    // Every whitespace run becomes one space, including runs inside quoted literals in the SQL
    // text. Bound ? parameters are not affected.
    private static final Pattern SPACES = Pattern.compile("\\s+");

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        BoundSql boundSql = ((StatementHandler) invocation.getTarget()).getBoundSql();
        String sql = SPACES.matcher(QUOTED.matcher(boundSql.getSql()).replaceAll("$1")).replaceAll(" ").trim();
        // BoundSql has no setter for its SQL, so the private field is set by reflection before
        // prepare runs. This relies on that field being named sql.
        Field field = BoundSql.class.getDeclaredField("sql");
        field.setAccessible(true);
        field.set(boundSql, sql);
        return invocation.proceed();
    }

    @Override
    public Object plugin(Object target) {
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
    }
}
