// Stand-in for the framework's UPDATE ... SET field = value WHERE ... param.
package com.calvatro.db.mybatis;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class UpdateFieldParam<E> extends AbstractFilterParam<UpdateFieldParam> {
    protected final Map<String, Object> updates = new LinkedHashMap<>();

    public UpdateFieldParam() {
    }

    public UpdateFieldParam(String field, Object value) {
        update(field, value);
    }

    public UpdateFieldParam(String field1, Object value1, String field2, Object value2) {
        update(field1, value1);
        update(field2, value2);
    }

    public UpdateFieldParam update(String field, Object value) {
        updates.put(field, value);
        return this;
    }

    public Map<String, Object> getUpdates() {
        return updates;
    }

    // Covariant overrides, so chains on raw types (new Q().eq(..).selectAll()) keep the concrete type.
    @Override public UpdateFieldParam eq(String field, Object value) { return super.eq(field, value); }
    @Override public UpdateFieldParam neq(String field, Object value) { return super.neq(field, value); }
    @Override public UpdateFieldParam in(String field, Collection<?> values) { return super.in(field, values); }
    @Override public UpdateFieldParam in(String field, Object[] values) { return super.in(field, values); }
    @Override public UpdateFieldParam notIn(String field, Collection<?> values) { return super.notIn(field, values); }
    @Override public UpdateFieldParam notIn(String field, Object[] values) { return super.notIn(field, values); }
    @Override public UpdateFieldParam gt(String field, Object value) { return super.gt(field, value); }
    @Override public UpdateFieldParam gte(String field, Object value) { return super.gte(field, value); }
    @Override public UpdateFieldParam lt(String field, Object value) { return super.lt(field, value); }
    @Override public UpdateFieldParam lte(String field, Object value) { return super.lte(field, value); }
    @Override public UpdateFieldParam like(String field, Object value) { return super.like(field, value); }
    @Override public UpdateFieldParam likePrefix(String field, Object value) { return super.likePrefix(field, value); }
    @Override public UpdateFieldParam nvl(String field) { return super.nvl(field); }
    @Override public UpdateFieldParam notNvl(String field) { return super.notNvl(field); }
    @Override public UpdateFieldParam leftBracket() { return super.leftBracket(); }
    @Override public UpdateFieldParam rightBracket() { return super.rightBracket(); }
    @Override public UpdateFieldParam or() { return super.or(); }
    @Override public UpdateFieldParam and() { return super.and(); }
    @Override public UpdateFieldParam orBracket(Filter... any) { return super.orBracket(any); }
    @Override public UpdateFieldParam withSkipNullValueFilter(boolean skip) { return super.withSkipNullValueFilter(skip); }
}
