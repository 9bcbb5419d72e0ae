// Stand-in for the framework's multi-row INSERT param.
package com.calvatro.db.mybatis;

import java.util.Arrays;
import java.util.List;

public class BatchInsertParam<E> {
    protected final List<?> entities;
    protected List<String> insertFields;

    public BatchInsertParam(List<?> entities) {
        this.entities = entities;
    }

    public BatchInsertParam(List<?> entities, Class<?> entityClass) {
        this.entities = entities;
    }

    public BatchInsertParam<E> withInsertFields(String... fields) {
        this.insertFields = Arrays.asList(fields);
        return this;
    }

    public List<?> getEntities() {
        return entities;
    }
}
