// Stand-in for the framework's short alias of UpdateParam.
package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.UpdateParam;

public class U<T> extends UpdateParam<T> {

    public U(Object entity) {
        super(entity);
    }

    public U(Object entity, boolean skipNullFields) {
        super(entity, skipNullFields);
    }
}
