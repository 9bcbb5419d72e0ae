// Stand-in for the framework's short alias of QueryParam.
package com.calvatro.project.support.base.db;

import java.util.Collection;

import com.calvatro.db.mybatis.QueryParam;

@SuppressWarnings("unchecked")
public class Q<T> extends QueryParam<T> {

    public Q() {
    }

    public Q(String... selectFields) {
        super(selectFields);
    }

    // Kept as Q for callers that assign the chain to a Q.
    @Override public Q<T> in(String field, Collection<?> values) { return (Q<T>) super.in(field, values); }
    @Override public Q<T> in(String field, Object[] values) { return (Q<T>) super.in(field, values); }
}
