// Stand-in for the rule index's decimal operators; a field without a number never matches.
package com.calvatro.pis.ridx.operator;

import java.math.BigDecimal;

public enum FixPointOperator implements Operator {
    EQUALS, GREATER_THAN, LESS_THAN, GREATER_OR_EQUALS, LESS_OR_EQUALS;

    @Override
    public boolean test(BigDecimal numeric, String text, Object ruleValue) {
        if (numeric == null) {
            return false;
        }
        int c = numeric.compareTo(new BigDecimal(String.valueOf(ruleValue)));
        switch (this) {
            case EQUALS:
                return c == 0;
            case GREATER_THAN:
                return c > 0;
            case LESS_THAN:
                return c < 0;
            case GREATER_OR_EQUALS:
                return c >= 0;
            default:
                return c <= 0;
        }
    }
}
