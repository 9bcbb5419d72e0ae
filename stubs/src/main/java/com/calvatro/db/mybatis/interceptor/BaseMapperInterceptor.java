// Stand-in for the framework's generic-mapper plugin: maps rows of a generic select into the class the
// param asks for (withResultClass, or the class of an EntityQueryParam).
package com.calvatro.db.mybatis.interceptor;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.stereotype.Component;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.GenericSqlSource;

@Component
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})})
public class BaseMapperInterceptor implements Interceptor {
    private final Map<String, MappedStatement> typed = new ConcurrentHashMap<>();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        if (ms.getSqlSource() instanceof GenericSqlSource && args[1] instanceof AbstractQueryFilterParam) {
            String method = ((GenericSqlSource) ms.getSqlSource()).getMethod();
            AbstractQueryFilterParam<?> p = (AbstractQueryFilterParam<?>) args[1];
            Class<?> want = p.getResultClass();
            if (want == null && p instanceof EntityQueryParam) {
                want = ((EntityQueryParam<?>) p).getEntityClass();
            }
            boolean entityRows = method.equals("get") || method.equals("list") || method.endsWith("ForEntity");
            if (entityRows && want != null && want != ms.getResultMaps().get(0).getType()) {
                Class<?> type = want;
                MappedStatement typedMs = typed.computeIfAbsent(System.identityHashCode(ms.getConfiguration()) + ms.getId() + "#" + type.getName(), k ->
                        new MappedStatement.Builder(ms.getConfiguration(), ms.getId(), ms.getSqlSource(), ms.getSqlCommandType())
                                .resource(ms.getResource())
                                .resultMaps(Collections.singletonList(GenericSqlSource.resultMap(ms.getConfiguration(), k, type)))
                                .build());
                // The session cache key gets the row type too, so a PO and a VO read of the same SQL do not share rows.
                if (args.length == 6) {
                    args[0] = typedMs;
                    ((CacheKey) args[4]).update(type.getName());
                    return invocation.proceed();
                }
                Executor executor = (Executor) invocation.getTarget();
                BoundSql boundSql = typedMs.getBoundSql(args[1]);
                CacheKey key = executor.createCacheKey(typedMs, args[1], (RowBounds) args[2], boundSql);
                key.update(type.getName());
                return executor.query(typedMs, args[1], (RowBounds) args[2], (ResultHandler<?>) args[3], key, boundSql);
            }
        }
        return invocation.proceed();
    }
}
