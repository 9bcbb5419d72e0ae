/*
 * Static helpers that seed order rows for the order-sync tests. One counter feeds both order codes
 * and ids, so values never repeat within a run; so builds a so row from defaults plus overrides,
 * insert writes any column map as a parameterised INSERT, and row builds such a map. Columns and
 * values are passed as alternating name/value varargs: a later pair with the same name replaces
 * the earlier value, and an odd-length array throws ArrayIndexOutOfBoundsException. await polls a
 * condition for asynchronous work.
 */
package com.calvatro.oms.backend.ordersync;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.springframework.jdbc.core.JdbcTemplate;

/** Seeds orders for the order-sync tests: unique codes per run, columns as the so table names them. */
final class Seed {

    /**
     * Starts from the clock's milliseconds mod 10^9, times 100: a clock ending in 000123456 gives
     * 12345600, so a later run usually starts above an earlier run's values, with room for 100
     * increments per millisecond.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 100);

    private Seed() {
    }

    /**
     * The code is the prefix followed by the next counter value, e.g. "G8MD12345601".
     */
    static String code(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }

    /**
     * Ids sit 8×10^12 above the counter, sharing its sequence with codes.
     */
    static long id() {
        return 8_000_000_000_000L + SEQ.incrementAndGet();
    }

    /** A leaf B2C order of store 20001 (merchant 10001, user 50001, company 2915); extra columns override. */
    static String so(JdbcTemplate oms, String prefix, Object... columnsAndValues) {
        // The code is drawn first so out_order_code can be built as "OUT" plus the same code.
        String code = code(prefix);
        // LinkedHashMap keeps columns in put order; an override of a default keeps the default's
        // position and only swaps the value.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id());
        row.put("order_code", code);
        row.put("out_order_code", "OUT" + code);
        row.put("order_status", 1010);
        row.put("order_payment_status", 1);
        row.put("order_payment_type", 1);
        row.put("sys_source", "110001");
        row.put("channel_mode", "B2C");
        row.put("store_id", 20001L);
        row.put("merchant_id", 10001L);
        row.put("company_id", 2915L);
        row.put("user_id", 50001L);
        row.put("third_user_id", "13800000001");
        row.put("is_leaf", 1);
        row.put("order_type", 101);
        row.put("order_source", 0);
        row.put("order_amount", 10);
        row.put("product_amount", 10);
        row.put("order_delivery_fee", 0);
        row.put("is_deleted", 0);
        row.put("create_time", new java.util.Date());
        row.put("order_create_time", new java.util.Date());
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        // Extra columns that the so table lacks make this INSERT fail.
        insert(oms, "so", row);
        return code;
    }

    static void insert(JdbcTemplate jdbc, String table, Map<String, Object> row) {
        // Table and column names are concatenated into the SQL, and one "?" is written per value;
        // keySet and values iterate in the same order, so placeholders line up with columns.
        jdbc.update("INSERT INTO " + table + " (" + String.join(",", row.keySet()) + ") VALUES ("
                + String.join(",", java.util.Collections.nCopies(row.size(), "?")) + ")", row.values().toArray());
    }

    static Map<String, Object> row(Object... columnsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }

    /** Waits up to 60 s for async work (the change-log listener pauses 3 s a log). */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }
}
