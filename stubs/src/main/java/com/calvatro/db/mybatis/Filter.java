// Stand-in for the framework's query filter: one WHERE condition (or bracket/connector) of a param object.
package com.calvatro.db.mybatis;

public class Filter {

    public enum Operator {
        EQ, NEQ, GT, GTE, LT, LTE, LIKE, LIKE_PREFIX, IN, NOT_IN, NULL, NOTNULL, LEFT_BRACKET, RIGHT_BRACKET, AND, OR, OR_BRACKET
    }

    private final String field;
    private final Operator operator;
    private final Object value;

    public Filter(String field, Operator operator, Object value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public static Filter neq(String field, Object value) {
        return new Filter(field, Operator.NEQ, value);
    }

    public static Filter nvl(String field) {
        return new Filter(field, Operator.NULL, null);
    }

    public String getField() {
        return field;
    }

    public Operator getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }
}
