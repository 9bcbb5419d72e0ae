/*
 * Shared helper for the order query tests. It sends requests with one fixed identity, whose
 * X-Merchant-Ids header lists only this instance's random merchant, and inserts so, so_item,
 * so_share_amount and so_package rows for that merchant. Static helpers unwrap response bodies and
 * poll for asynchronous effects. Because each instance draws its own merchant, a second instance
 * acts as a user who sees none of the first instance's orders.
 */
package com.calvatro.oms.backend.orderquery;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import javax.sql.DataSource;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/** Calls the program's endpoints as user 8 ("viewer") of company 1 allowed to see one merchant; seeds orders of that merchant. */
final class Api {

    private final TestRestTemplate rest;
    private final JdbcTemplate jdbc;
    /**
     * Drawn once per instance; it goes into both the seeded rows and the merchant header, so the
     * two always agree.
     */
    final long merchant = id();

    Api(TestRestTemplate rest, DataSource oms) {
        this.rest = rest;
        this.jdbc = new JdbcTemplate(oms);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> post(String path, String json, String... headers) {
        HttpHeaders h = headers();
        for (int i = 0; i < headers.length; i += 2) {
            h.set(headers[i], headers[i + 1]);
        }
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(json, h), Map.class).getBody();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> get(String path) {
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers()), Map.class).getBody();
    }

    /** An order of this merchant with one line of 2 x 50.00; returns its code. */
    String order(String prefix, int status) {
        return order(jdbc, prefix, status);
    }

    /**
     * Takes the JdbcTemplate as a parameter so a caller can seed the same order into another
     * database, as OrderListTest does with the history read source.
     */
    String order(JdbcTemplate jdbc, String prefix, int status) {
        // The suffix is System.nanoTime() in base 36, upper-cased; for example, 1000 gives "RS",
        // so the prefix "ODT" yields "ODTRS".
        String code = prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
        // Product amount 100, order amount 95, delivery fee 8, package money "4" in ext_info,
        // company 1 and store 20001; the detail and list tests assert on these values.
        jdbc.update("INSERT INTO so (id, order_code, order_status, company_id, merchant_id, store_id, sys_source, user_id, order_create_time, order_type, order_source,"
                + " product_amount, order_amount, order_delivery_fee, good_receiver_name, good_receiver_mobile, good_receiver_address, is_rx, ext_info, is_deleted, create_time)"
                + " VALUES (?, ?, ?, 1, ?, 20001, '110001', 50001, NOW(), 0, 1, 100, 95, 8, '张三丰', '13812345678', '北京市朝阳区1号', 0, '{\"packageMoney\":\"4\"}', 0, NOW())",
                id(), code, status, merchant);
        jdbc.update("INSERT INTO so_item (id, order_code, product_cname, mp_id, product_item_num, product_price_sale, product_item_amount, un_do_num,"
                + " un_delivery_num, merchant_id, company_id, is_deleted, create_time) VALUES (?, ?, '阿莫西林胶囊', 30001, 2, 50, 100, 0, 0, ?, 1, 0, NOW())",
                id(), code, merchant);
        return code;
    }

    /** The order-level amount share: platform coupon 5.00 and marketing cost 2.00. */
    void shared(String code) {
        jdbc.update("INSERT INTO so_share_amount (id, order_code, platform_amount_share_coupon, mkt_cost, company_id, is_deleted, create_time)"
                + " VALUES (?, ?, 5, 2, 1, 0, NOW())", id(), code);
    }

    void delivered(String code) {
        // Package status 3040, with the package code formed from the order code plus "P".
        jdbc.update("INSERT INTO so_package (id, order_code, package_code, package_status, merchant_id, company_id, is_deleted, create_time)"
                + " VALUES (?, ?, ?, 3040, ?, 1, 0, NOW())", id(), code, code + "P", merchant);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(Map<String, Object> result) {
        return (Map<String, Object>) result.get("data");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Map<String, Object> result) {
        Object d = result.get("data");
        // Paged results wrap their rows as data.listObj, while others return the list as data
        // itself; both shapes are accepted here.
        return (List<Map<String, Object>>) (d instanceof Map ? ((Map<String, Object>) d).get("listObj") : d);
    }

    static long id() {
        // Thirteen-digit ids, so clashes with rows from other runs are unlikely.
        return ThreadLocalRandom.current().nextLong(1_000_000_000_000L, 9_000_000_000_000L);
    }

    /** Waits up to 15 s for an asynchronous effect. */
    static boolean eventually(BooleanSupplier check) throws InterruptedException {
        // Sixty checks 250 ms apart. It returns false rather than throwing, leaving the caller to
        // assert on the result.
        for (int i = 0; i < 60; i++) {
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(250);
        }
        return false;
    }

    private HttpHeaders headers() {
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.APPLICATION_JSON);
        h.set("ut", "g1test");
        h.set("X-User-Id", "8");
        h.set("X-User-Name", "viewer");
        h.set("X-Company-Id", "1");
        h.set("X-Merchant-Ids", String.valueOf(merchant));
        return h;
    }
}
