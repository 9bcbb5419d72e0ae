// Stand-in for the framework's sort item (field and direction) of queries and query args.
package com.calvatro.db.mybatis;

public class Sort {
    private String field;
    private boolean asc = true;

    public Sort() {
    }

    public Sort(String field, boolean asc) {
        this.field = field;
        this.asc = asc;
    }

    public static Sort asc(String field) {
        return new Sort(field, true);
    }

    public static Sort desc(String field) {
        return new Sort(field, false);
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public boolean isAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }
}
