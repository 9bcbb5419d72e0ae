// Stand-in for the framework's options of a service batch update: match fields, written fields, null handling.
package com.calvatro.project.base;

public class BatchUpdateParamBuilder {
    String[] eqFields = {"id"};
    String[] updateFields;
    boolean skipNullFields;

    public BatchUpdateParamBuilder eqFields(String... fields) {
        this.eqFields = fields;
        return this;
    }

    public BatchUpdateParamBuilder updateFields(String... fields) {
        this.updateFields = fields;
        return this;
    }

    public BatchUpdateParamBuilder skipNullFields(boolean skip) {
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
