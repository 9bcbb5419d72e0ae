/*
 * Turns query rows into a lookup map from one column's value to another's; null rows give an empty
 * map.
 */
package com.calvatro.oms.backend.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoUtils {

    /** Rows to a map of one column's value to another's. */
    @SuppressWarnings("unchecked")
    public static <K> Map<K, Object> listMapToMap(List<Map<String, Object>> rows, String keyColumn, String valueColumn) {
        Map<K, Object> map = new HashMap<>();
        if (rows != null) {
            for (Map<String, Object> row : rows) {
                // A repeated key keeps the last row's value; the key cast is unchecked.
                map.put((K) row.get(keyColumn), row.get(valueColumn));
            }
        }
        return map;
    }
}
