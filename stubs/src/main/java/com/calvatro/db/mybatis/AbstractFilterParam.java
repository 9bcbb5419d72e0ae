// Stand-in for the framework's WHERE-part builder that the generic mapper turns into SQL.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.calvatro.db.mybatis.Filter.Operator;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class AbstractFilterParam<T extends AbstractFilterParam> {
    protected List<Filter> filters = new ArrayList<>();
    protected boolean skipNullValueFilter;

    protected T add(String field, Operator op, Object value) {
        if (!skipNullValueFilter || value != null) {
            filters.add(new Filter(field, op, value));
        }
        return (T) this;
    }

    public T eq(String field, Object value) {
        return add(field, Operator.EQ, value);
    }

    public T neq(String field, Object value) {
        return add(field, Operator.NEQ, value);
    }

    public T in(String field, Collection<?> values) {
        return add(field, Operator.IN, values);
    }

    public T in(String field, Object[] values) {
        return add(field, Operator.IN, values == null ? null : Arrays.asList(values));
    }

    public T notIn(String field, Collection<?> values) {
        return add(field, Operator.NOT_IN, values);
    }

    public T notIn(String field, Object[] values) {
        return add(field, Operator.NOT_IN, values == null ? null : Arrays.asList(values));
    }

    public T gt(String field, Object value) {
        return add(field, Operator.GT, value);
    }

    public T gte(String field, Object value) {
        return add(field, Operator.GTE, value);
    }

    public T lt(String field, Object value) {
        return add(field, Operator.LT, value);
    }

    public T lte(String field, Object value) {
        return add(field, Operator.LTE, value);
    }

    public T like(String field, Object value) {
        return add(field, Operator.LIKE, value);
    }

    public T likePrefix(String field, Object value) {
        return add(field, Operator.LIKE_PREFIX, value);
    }

    public T nvl(String field) {
        filters.add(new Filter(field, Operator.NULL, null));
        return (T) this;
    }

    public T notNvl(String field) {
        filters.add(new Filter(field, Operator.NOTNULL, null));
        return (T) this;
    }

    public T leftBracket() {
        filters.add(new Filter(null, Operator.LEFT_BRACKET, null));
        return (T) this;
    }

    public T rightBracket() {
        filters.add(new Filter(null, Operator.RIGHT_BRACKET, null));
        return (T) this;
    }

    public T or() {
        filters.add(new Filter(null, Operator.OR, null));
        return (T) this;
    }

    public T and() {
        filters.add(new Filter(null, Operator.AND, null));
        return (T) this;
    }

    public T orBracket(Filter... any) {
        filters.add(new Filter(null, Operator.OR_BRACKET, Arrays.asList(any)));
        return (T) this;
    }

    public T withSkipNullValueFilter(boolean skip) {
        this.skipNullValueFilter = skip;
        return (T) this;
    }

    public List<Filter> getFilters() {
        return filters;
    }
}
