// Stand-in for the framework's single-table query param (table from the mapper's entity).
package com.calvatro.db.mybatis;

import java.util.Collection;

@SuppressWarnings("rawtypes")
public class QueryParam<E> extends AbstractQueryFilterParam<QueryParam> {

    public QueryParam() {
    }

    public QueryParam(String... selectFields) {
        selects(selectFields);
    }

    // Covariant overrides, so chains on raw types (new Q().eq(..).selectAll()) keep the concrete type.
    @Override public QueryParam eq(String field, Object value) { return super.eq(field, value); }
    @Override public QueryParam neq(String field, Object value) { return super.neq(field, value); }
    @Override public QueryParam in(String field, Collection<?> values) { return super.in(field, values); }
    @Override public QueryParam in(String field, Object[] values) { return super.in(field, values); }
    @Override public QueryParam notIn(String field, Collection<?> values) { return super.notIn(field, values); }
    @Override public QueryParam notIn(String field, Object[] values) { return super.notIn(field, values); }
    @Override public QueryParam gt(String field, Object value) { return super.gt(field, value); }
    @Override public QueryParam gte(String field, Object value) { return super.gte(field, value); }
    @Override public QueryParam lt(String field, Object value) { return super.lt(field, value); }
    @Override public QueryParam lte(String field, Object value) { return super.lte(field, value); }
    @Override public QueryParam like(String field, Object value) { return super.like(field, value); }
    @Override public QueryParam likePrefix(String field, Object value) { return super.likePrefix(field, value); }
    @Override public QueryParam nvl(String field) { return super.nvl(field); }
    @Override public QueryParam notNvl(String field) { return super.notNvl(field); }
    @Override public QueryParam leftBracket() { return super.leftBracket(); }
    @Override public QueryParam rightBracket() { return super.rightBracket(); }
    @Override public QueryParam or() { return super.or(); }
    @Override public QueryParam and() { return super.and(); }
    @Override public QueryParam orBracket(Filter... any) { return super.orBracket(any); }
    @Override public QueryParam withSkipNullValueFilter(boolean skip) { return super.withSkipNullValueFilter(skip); }
    @Override public QueryParam select(String field) { return super.select(field); }
    @Override public QueryParam select(String expr, String alias) { return super.select(expr, alias); }
    @Override public QueryParam selects(String... fields) { return super.selects(fields); }
    @Override public QueryParam selectAll() { return super.selectAll(); }
    @Override public QueryParam excludeClassFields(Class<?> clazz) { return super.excludeClassFields(clazz); }
    @Override public QueryParam withSelectAsAlias() { return super.withSelectAsAlias(); }
    @Override public QueryParam asc(String field) { return super.asc(field); }
    @Override public QueryParam desc(String field) { return super.desc(field); }
    @Override public QueryParam groupBy(String... fields) { return super.groupBy(fields); }
    @Override public QueryParam having(String sql) { return super.having(sql); }
    @Override public QueryParam distinct() { return super.distinct(); }
    @Override public QueryParam withResultClass(Class<?> resultClass) { return super.withResultClass(resultClass); }
}
