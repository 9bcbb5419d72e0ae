// Stand-in for the framework's entity-driven UPDATE param: SET from the entity's fields, WHERE from filters.
package com.calvatro.db.mybatis;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;

@SuppressWarnings("rawtypes")
public class UpdateParam<E> extends AbstractFilterParam<UpdateParam> {
    protected final Object entity;
    protected final boolean skipNullFields;
    protected List<String> updateFields;

    public UpdateParam(Object entity) {
        this(entity, false);
    }

    public UpdateParam(Object entity, boolean skipNullFields) {
        this.entity = entity;
        this.skipNullFields = skipNullFields;
    }

    public UpdateParam withUpdateFields(String... fields) {
        this.updateFields = Arrays.asList(fields);
        return this;
    }

    public UpdateParam eqField(String field) {
        return eq(field, new BeanWrapperImpl(entity).getPropertyValue(field));
    }

    public UpdateParam neqField(String field) {
        return neq(field, new BeanWrapperImpl(entity).getPropertyValue(field));
    }

    public Object getEntity() {
        return entity;
    }

    // Covariant overrides, so chains on raw types (new Q().eq(..).selectAll()) keep the concrete type.
    @Override public UpdateParam eq(String field, Object value) { return super.eq(field, value); }
    @Override public UpdateParam neq(String field, Object value) { return super.neq(field, value); }
    @Override public UpdateParam in(String field, Collection<?> values) { return super.in(field, values); }
    @Override public UpdateParam in(String field, Object[] values) { return super.in(field, values); }
    @Override public UpdateParam notIn(String field, Collection<?> values) { return super.notIn(field, values); }
    @Override public UpdateParam notIn(String field, Object[] values) { return super.notIn(field, values); }
    @Override public UpdateParam gt(String field, Object value) { return super.gt(field, value); }
    @Override public UpdateParam gte(String field, Object value) { return super.gte(field, value); }
    @Override public UpdateParam lt(String field, Object value) { return super.lt(field, value); }
    @Override public UpdateParam lte(String field, Object value) { return super.lte(field, value); }
    @Override public UpdateParam like(String field, Object value) { return super.like(field, value); }
    @Override public UpdateParam likePrefix(String field, Object value) { return super.likePrefix(field, value); }
    @Override public UpdateParam nvl(String field) { return super.nvl(field); }
    @Override public UpdateParam notNvl(String field) { return super.notNvl(field); }
    @Override public UpdateParam leftBracket() { return super.leftBracket(); }
    @Override public UpdateParam rightBracket() { return super.rightBracket(); }
    @Override public UpdateParam or() { return super.or(); }
    @Override public UpdateParam and() { return super.and(); }
    @Override public UpdateParam orBracket(Filter... any) { return super.orBracket(any); }
    @Override public UpdateParam withSkipNullValueFilter(boolean skip) { return super.withSkipNullValueFilter(skip); }
}
