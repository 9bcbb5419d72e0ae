// Stand-in for the rule index's rule: a payload and the field conditions that must all hold for a document to match it.
package com.calvatro.pis.ridx;

import com.calvatro.pis.ridx.operator.Operator;

import java.util.ArrayList;
import java.util.List;

public class Rules {

    private final Object data;
    private final List<Condition> conditions = new ArrayList<>();

    public Rules(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setRule(String field, Operator operator, Object value) {
        conditions.add(new Condition(field, operator, value));
    }

    boolean matches(Document document) {
        for (Condition c : conditions) {
            if (!c.operator.test(document.number(c.field), document.text(c.field), c.value)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return conditions.toString();
    }

    private static final class Condition {
        private final String field;
        private final Operator operator;
        private final Object value;

        private Condition(String field, Operator operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }

        @Override
        public String toString() {
            return field + " " + operator + " " + value;
        }
    }
}
