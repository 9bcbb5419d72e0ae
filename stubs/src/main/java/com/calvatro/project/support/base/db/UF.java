// Stand-in for the framework's short alias of UpdateFieldParam.
package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.UpdateFieldParam;

public class UF extends UpdateFieldParam<Object> {

    public UF() {
    }

    public UF(String field, Object value) {
        super(field, value);
    }

    public UF(String field1, Object value1, String field2, Object value2) {
        super(field1, value1, field2, value2);
    }
}
