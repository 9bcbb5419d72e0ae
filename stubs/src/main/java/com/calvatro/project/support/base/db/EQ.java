// Stand-in for the framework's short alias of EntityQueryParam.
package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.EntityQueryParam;

@SuppressWarnings("unchecked")
public class EQ<T> extends EntityQueryParam<T> {

    public EQ(Class<T> entityClass) {
        super(entityClass);
    }

    public EQ(Class<T> entityClass, String alias) {
        super(entityClass, alias);
    }

    // Kept as EQ for callers that assign the chain to an EQ.
    @Override public EQ<T> withSkipNullValueFilter(boolean skip) { return (EQ<T>) super.withSkipNullValueFilter(skip); }
    @Override public EQ<T> selects(String... fields) { return (EQ<T>) super.selects(fields); }
}
