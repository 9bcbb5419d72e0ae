/*
 * Integration tests that seed a paid order and one item line into the order database, call
 * OrderManager's push methods, then check the third_call table behind the stubJdbcTemplate
 * template for the outbound request and the so row's sync_flag. readyOrder builds the order
 * through Seed, and calls counts the matching request rows for one system. Store-system orders go
 * through checkToMdt and warehouse orders through checkToCkerp. In the MDT test a second call on
 * the same code must add no second third_call row.
 */
package com.calvatro.oms.backend.ordersync;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.manager.OrderManager;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** A ready order is pushed to the store system (MDT) or the warehouse ERP, once. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderPushTest {

    /**
     * Order database; oms() wraps it in a fresh JdbcTemplate on every call.
     */
    @Autowired
    private DataSource dataSource;
    /**
     * Template on the database holding third_call, whose rows record each outbound request by
     * system_name, action, target, request and response.
     */
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;
    @Autowired
    private OrderManager orderManager;

    private JdbcTemplate oms() {
        return new JdbcTemplate(dataSource);
    }

    /**
     * Overrides Seed.so defaults with status 1050, payment status 3, the given push_source, an O2O
     * channel and full receiver fields; the one item line has 2 units at 5, so its
     * product_item_amount of 10 equals the order's product_amount of 10.
     */
    private String readyOrder(String prefix, String pushSource) {
        String code = Seed.so(oms(), prefix, "order_status", 1050, "order_payment_status", 3, "push_source", pushSource,
                "sys_source", "210001", "channel_mode", "O2O", "good_receiver_name", "G8 Receiver", "good_receiver_mobile", "13800000001",
                "good_receiver_province", "Shanghai", "good_receiver_city", "Shanghai", "good_receiver_area", "Pudong",
                "good_receiver_address", "1 G8 Road", "order_delivery_fee", 0, "product_amount", 10);
        Seed.insert(oms(), "so_item", Seed.row("id", Seed.id(), "order_code", code, "store_mp_id", 30001L, "mp_id", 30001L, "product_item_num", 2,
                "un_do_num", 2, "un_delivery_num", 2, "product_cname", "G8 item", "product_price_sale", 5, "product_item_amount", 10, "store_id", 20001L,
                "merchant_id", 10001L, "company_id", 2915L, "is_deleted", 0, "create_time", new Date()));
        return code;
    }

    /**
     * Matches any request text that contains the order code, so the count covers every row this
     * order produced for that system.
     */
    private int calls(String system, String code) {
        return stub.queryForObject("SELECT COUNT(*) FROM third_call WHERE system_name = ? AND request LIKE ?", Integer.class, system, "%" + code + "%");
    }

    @Test
    void storeSystemOrderIsPushedToMdtOnce() {
        String code = readyOrder("G8MD", "MDT");

        // The second call must find the order already synced: the test expects one MDT request and
        // sync_flag 1 afterwards.
        orderManager.checkToMdt(code);
        orderManager.checkToMdt(code);

        assertThat(calls("MDT", code)).isEqualTo(1);
        assertThat(oms().queryForObject("SELECT sync_flag FROM so WHERE order_code = ?", Integer.class, code)).isEqualTo(1);
    }

    @Test
    void warehouseOrderIsPushedToTheErp() {
        String code = readyOrder("G8HJ", "HJERP");

        orderManager.checkToCkerp(code);

        assertThat(calls("HJERP", code)).isEqualTo(1);
        assertThat(oms().queryForObject("SELECT sync_flag FROM so WHERE order_code = ?", Integer.class, code)).isEqualTo(1);
    }

    @Test
    void erpPushCountsTheTotalOfALineWithoutAmountShares() {
        String code = readyOrder("G8HT", "HJERP");

        orderManager.checkToCkerp(code);

        // The ERP request is stored as a JSON array whose first element is the order; with 2 × 5
        // on one line and no amount-share rows seeded, both totals are expected to come out as 10.
        String request = stub.queryForObject("SELECT request FROM third_call WHERE system_name = 'HJERP' AND request LIKE ?", String.class, "%" + code + "%");
        JSONObject order = JSON.parseArray(request).getJSONObject(0);
        assertThat(order.getBigDecimal("itemTotalAmount")).isEqualByComparingTo("10");
        assertThat(order.getBigDecimal("userPayAmount")).isEqualByComparingTo("10");
    }

    @Test
    void cancelledOrUnpaidOrdersAreNotPushedToTheErp() {
        String cancelled = readyOrder("G8HX", "HJERP");
        // Same ready order, but flagged cancelled.
        oms().update("UPDATE so SET is_cancelled = 1 WHERE order_code = ?", cancelled);
        String waiting = readyOrder("G8HW", "HJERP");
        // Moves the second order from the ready status 1050 to 1020, leaving payment status 3 as
        // seeded.
        oms().update("UPDATE so SET order_status = 1020 WHERE order_code = ?", waiting);

        orderManager.checkToCkerp(cancelled);
        orderManager.checkToCkerp(waiting);

        // A sum of zero means neither order produced an ERP request.
        assertThat(calls("HJERP", cancelled) + calls("HJERP", waiting)).isZero();
    }
}
