// Stand-in for the framework's data-permission filter plugin. This module configures it with the filters
// disabled (OrderDaoConfiguration), so queries pass through it unchanged.
package com.calvatro.project.support.db;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

@Intercepts(@Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}))
public class MybatisQueryFilterInterceptor implements Interceptor {
    private boolean disableFilters;
    private boolean selectAsAlias;
    private boolean filterOnWhere;

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        if (!disableFilters) {
            throw new UnsupportedOperationException("data-permission filters are not part of this stand-in");
        }
        return invocation.proceed();
    }

    public void setDisableFilters(boolean disableFilters) {
        this.disableFilters = disableFilters;
    }

    public void setSelectAsAlias(boolean selectAsAlias) {
        this.selectAsAlias = selectAsAlias;
    }

    public void setFilterOnWhere(boolean filterOnWhere) {
        this.filterOnWhere = filterOnWhere;
    }
}
