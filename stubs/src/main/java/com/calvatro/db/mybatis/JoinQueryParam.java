// Stand-in for the framework's join/exists link between two entity query params.
package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.List;

public class JoinQueryParam {
    final String type;
    final EntityQueryParam<?> main;
    final EntityQueryParam<?> joined;
    /** {main field, joined field} */
    final List<String[]> ons = new ArrayList<>();

    JoinQueryParam(String type, EntityQueryParam<?> main, EntityQueryParam<?> joined) {
        this.type = type;
        this.main = main;
        this.joined = joined;
    }

    public JoinQueryParam on(String mainField, String joinField) {
        ons.add(new String[]{mainField, joinField});
        return this;
    }

    public EntityQueryParam get() {
        return main;
    }
}
