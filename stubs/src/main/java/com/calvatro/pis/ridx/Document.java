// Stand-in for the rule index's document: per field a number and/or a text value, as set.
package com.calvatro.pis.ridx;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Document {

    private final Map<String, BigDecimal> numbers = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();

    public void setFieldValue(String field, Object value) {
        if (value instanceof BigDecimal) {
            numbers.put(field, (BigDecimal) value);
        } else {
            texts.put(field, value == null ? null : value.toString());
        }
    }

    BigDecimal number(String field) {
        return numbers.get(field);
    }

    String text(String field) {
        String text = texts.get(field);
        return text != null || !numbers.containsKey(field) ? text : numbers.get(field).toPlainString();
    }

    public void dispose() {
        numbers.clear();
        texts.clear();
    }
}
