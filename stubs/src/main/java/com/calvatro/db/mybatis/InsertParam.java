// Stand-in for the framework's INSERT param: one entity, all its non-null columns or the listed fields.
package com.calvatro.db.mybatis;

import java.util.Arrays;
import java.util.List;

public class InsertParam<E> {
    protected final Object entity;
    protected List<String> insertFields;

    public InsertParam(Object entity) {
        this.entity = entity;
    }

    public InsertParam(Class<E> entityClass, Object entity) {
        this.entity = entity;
    }

    public InsertParam<E> withInsertFields(String... fields) {
        this.insertFields = Arrays.asList(fields);
        return this;
    }

    public Object getEntity() {
        return entity;
    }
}
