// Stand-in for the rule index's text operators; LIKE takes "a|b" and matches when the text contains any part.
package com.calvatro.pis.ridx.operator;

import java.math.BigDecimal;

public enum StringOperator implements Operator {
    EQUALS, NOT_EQUALS, LIKE, GREATER_OR_EQUALS, LESS_OR_EQUALS;

    @Override
    public boolean test(BigDecimal numeric, String text, Object ruleValue) {
        String value = String.valueOf(ruleValue);
        String field = text == null ? "" : text;
        switch (this) {
            case EQUALS:
                return field.equals(value);
            case NOT_EQUALS:
                return !field.equals(value);
            case LIKE:
                for (String part : value.split("\\|")) {
                    if (!part.isEmpty() && field.contains(part)) {
                        return true;
                    }
                }
                return false;
            case GREATER_OR_EQUALS:
                return field.compareTo(value) >= 0;
            default:
                return field.compareTo(value) <= 0;
        }
    }
}
