// Stand-in for the framework's SQL tracing plugin: logs each update statement id with its time at DEBUG.
package com.calvatro.architecture.trace.mybatis.interceptor;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Intercepts(@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}))
public class MybatisTraceUpdateInterceptor implements Interceptor {
    private static final Logger LOG = LoggerFactory.getLogger(MybatisTraceUpdateInterceptor.class);

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        long start = System.currentTimeMillis();
        try {
            return invocation.proceed();
        } finally {
            LOG.debug("{} took {} ms", ((MappedStatement) invocation.getArgs()[0]).getId(), System.currentTimeMillis() - start);
        }
    }
}
