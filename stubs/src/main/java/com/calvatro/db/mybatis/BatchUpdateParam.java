// Stand-in for the framework's multi-row UPDATE param: each row's fields, matched by its eqFields.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BatchUpdateParam<E> {
    protected final List<?> entities;
    protected final List<String> eqFields = new ArrayList<>();
    protected List<String> updateFields;
    protected boolean skipNullFields;

    public BatchUpdateParam(List<?> entities) {
        this.entities = entities;
    }

    public BatchUpdateParam<E> eqField(String... fields) {
        Collections.addAll(eqFields, fields);
        return this;
    }

    public BatchUpdateParam<E> withUpdateFields(String... fields) {
        this.updateFields = Arrays.asList(fields);
        return this;
    }

    public BatchUpdateParam<E> withSkipNullFields(boolean skip) {
        this.skipNullFields = skip;
        return this;
    }

    public List<?> getEntities() {
        return entities;
    }
}
