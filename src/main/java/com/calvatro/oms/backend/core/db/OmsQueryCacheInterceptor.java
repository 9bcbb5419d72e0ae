package com.calvatro.oms.backend.core.db;

import java.util.Properties;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * Keeps MyBatis' session (first-level) cache from answering a query with rows read earlier in the same
 * session: order state changes through other sessions and caches, so every select reads the database.
 */
@Intercepts({
        // Both Executor.query overloads are intercepted: the four-argument one and the one already
        // carrying CacheKey and BoundSql.
        @Signature(type = Executor.class, method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})})
public class OmsQueryCacheInterceptor implements Interceptor {

    // Clears the session cache before every query, so the query cannot be answered from it. The
    // second-level cache is not cleared here.
    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        ((Executor) invocation.getTarget()).clearLocalCache();
        return invocation.proceed();
    }

    @Override
    public Object plugin(Object target) {
        // Plugin.wrap proxies only targets matching the @Signature types and returns others
        // unchanged.
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
    }
}
