// Stand-in for the framework's options of a service update: match fields, written fields, null handling.
package com.calvatro.project.base;

public class UpdateParamBuilder {
    String[] eqFields = {"id"};
    String[] updateFields;
    boolean skipNullFields;

    public UpdateParamBuilder eqFields(String... fields) {
        this.eqFields = fields;
        return this;
    }

    public UpdateParamBuilder updateFields(String... fields) {
        this.updateFields = fields;
        return this;
    }

    public UpdateParamBuilder skipNullFields(boolean skip) {
        this.skipNullFields = skip;
        return this;
    }

    public String[] getEqFields() {
        return eqFields;
    }

    public String[] getUpdateFields() {
        return updateFields;
    }

    public boolean isSkipNullFields() {
        return skipNullFields;
    }
}
