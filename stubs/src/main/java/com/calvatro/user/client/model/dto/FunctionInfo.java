// Stand-in for the user centre client's function (field) permissions of the current employee.
package com.calvatro.user.client.model.dto;

import java.util.Set;

public class FunctionInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Set<FieldInfo> fields;

    public Set<FieldInfo> getFields() {
        return fields;
    }

    public void setFields(Set<FieldInfo> fields) {
        this.fields = fields;
    }
}
