// Stand-in for the rule index's set operators: the field's text (or number) is compared with each member of a collection.
package com.calvatro.pis.ridx.operator;

import java.math.BigDecimal;
import java.util.Collection;

public enum SetOperator implements Operator {
    IN, NOT_IN;

    @Override
    public boolean test(BigDecimal numeric, String text, Object ruleValue) {
        boolean found = false;
        for (Object member : (Collection<?>) ruleValue) {
            String m = String.valueOf(member);
            if (m.equals(text) || (numeric != null && isNumber(m) && numeric.compareTo(new BigDecimal(m)) == 0)) {
                found = true;
                break;
            }
        }
        return this == IN ? found : !found;
    }

    private static boolean isNumber(String s) {
        try {
            new BigDecimal(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
