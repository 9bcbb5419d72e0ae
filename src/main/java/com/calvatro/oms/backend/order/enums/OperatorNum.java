/*
 * Values are plain strings, so callers must compare them with equals rather than ==, and the words
 * are lowercase, e.g. "like", not "LIKE".
 */
package com.calvatro.oms.backend.order.enums;

/** Operators of rule conditions. */
public class OperatorNum {
    public static final String EQUALS = "=";
    public static final String NOT_EQUALS = "!=";
    public static final String GREATER = ">";
    public static final String GREATER_EQUALS = ">=";
    public static final String LESS = "<";
    public static final String LESS_EQUALS = "<=";
    public static final String LIKE = "like";
    public static final String IS_NULL = "is null";
    public static final String IS_NOT_NULL = "is not null";
}
