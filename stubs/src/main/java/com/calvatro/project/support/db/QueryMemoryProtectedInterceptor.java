// Stand-in for the framework's memory guard on mapper calls: a list result longer than the method's limit
// (methodLimitedMap, key "MapperSimpleName.method") is refused.
package com.calvatro.project.support.db;

import java.util.Collection;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class QueryMemoryProtectedInterceptor implements MethodInterceptor {
    private Map<String, Integer> methodLimitedMap;

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Object result = invocation.proceed();
        if (result instanceof Collection && !methodLimitedMap.isEmpty()) {
            Class<?> mapper = invocation.getThis() == null ? invocation.getMethod().getDeclaringClass() : invocation.getThis().getClass().getInterfaces()[0];
            Integer limit = methodLimitedMap.get(mapper.getSimpleName() + "." + invocation.getMethod().getName());
            if (limit != null && ((Collection<?>) result).size() > limit) {
                throw new IllegalStateException("query " + mapper.getSimpleName() + "." + invocation.getMethod().getName()
                        + " returned " + ((Collection<?>) result).size() + " rows, limit " + limit);
            }
        }
        return result;
    }

    public void setMethodLimitedMap(Map<String, Integer> methodLimitedMap) {
        this.methodLimitedMap = methodLimitedMap;
    }
}
