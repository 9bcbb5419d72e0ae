// Stand-in for the rule index's operator contract: tests a document field against a rule value.
package com.calvatro.pis.ridx.operator;

public interface Operator {

    /** numeric: the field's number (or null), text: the field's text (or null). */
    boolean test(java.math.BigDecimal numeric, String text, Object ruleValue);
}
