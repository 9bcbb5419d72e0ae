/*
 * Checks the inspection step of a return-and-refund. Each test seeds a signed order with a 1-piece
 * return awaiting inspection. It then posts to the inspection, update and tracking endpoints as an
 * admin of company 2915 and reads so_return and refundment back. Courier tracking is fed by
 * writing rows through the stub database's JdbcTemplate, and the tracking query answers from those
 * rows.
 */
package com.calvatro.oms.backend.aftersale;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/** Inspection of returned goods (return-and-refund awaiting inspection, status 4030). */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SoReturnGoodsCheckTest {

    /**
     * Same scheme as the other return test's id source, started 500 higher, so two classes started
     * in the same millisecond do not begin on the same id.
     */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 1000 + 500);

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    @Qualifier("dataSource")
    private DataSource dataSource;

    /**
     * Writes to the stub database, not the order database; used here to plant courier tracking
     * rows.
     */
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;

    /** A signed order with one line of 2 pieces (20.00) and a return of 1 piece awaiting inspection; returns the return id. */
    private long seedReturn(String code) {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // Line and return ids are drawn first because several rows below refer to them.
        long itemId = IDS.incrementAndGet();
        long returnId = IDS.incrementAndGet();
        // Order status 1070 and, further down, a line with no undelivered or unhandled pieces,
        // unlike the paid, undelivered seed of the apply tests.
        jdbc.update("INSERT INTO so (id, order_code, parent_order_code, order_status, sys_source, order_payment_type, order_payment_status, is_leaf, order_type,"
                + " order_source, order_amount, product_amount, order_delivery_fee, merchant_id, store_id, user_id, company_id, is_deleted, version_no,"
                + " create_time, update_time) VALUES (?, ?, ?, 1070, '110001', 1, 3, 1, 101, 1, 20.00, 20.00, 0, 1, 1, 1001, 2915, 0, 0, NOW(), NOW())",
                IDS.incrementAndGet(), code, code);
        // The payment and the order/line amount shares a refund is computed from.
        jdbc.update("INSERT INTO so_orderpay_fllow (id, order_code, payment_no, payment_channel, amount, original_amount, promotion_amount, pay_time,"
                + " company_id, is_deleted, version_no, create_time, update_time) VALUES (?, ?, ?, 100, 20.00, 20.00, 0, NOW(), 2915, 0, 0, NOW(), NOW())",
                IDS.incrementAndGet(), code, "P" + code);
        jdbc.update("INSERT INTO so_share_amount (id, order_code, so_item_id, amount, pm_used_money, pm_used_points, company_id, is_deleted, version_no,"
                + " create_time, update_time) VALUES (?, ?, NULL, 20.00, 20.00, 0, 2915, 0, 0, NOW(), NOW()), (?, ?, ?, 20.00, 20.00, 0, 2915, 0, 0, NOW(), NOW())",
                IDS.incrementAndGet(), code, IDS.incrementAndGet(), code, itemId);
        jdbc.update("INSERT INTO so_item (id, order_code, mp_id, product_cname, product_item_num, un_delivery_num, un_do_num, product_item_amount,"
                + " product_price_sale, item_status, merchant_id, store_id, company_id, is_deleted, version_no, create_time, update_time)"
                + " VALUES (?, ?, 5001, 'goods', 2, 0, 0, 20.00, 10.00, 1070, 1, 1, 2915, 0, 0, NOW(), NOW())", itemId, code);
        // Type 2 return in status 4030 with pick-up set, applying for 10.00. Its return code is R
        // plus the order code, not the return id, and the refundment count relies on this.
        jdbc.update("INSERT INTO so_return (id, return_code, order_code, sys_source, type, return_status, refund_status, apply_return_amount, is_pick_up,"
                + " is_available, merchant_id, store_id, user_id, company_id, is_deleted, version_no, create_time, update_time)"
                + " VALUES (?, ?, ?, '110001', 2, 4030, 1, 10.00, 1, 1, 1, 1, 1001, 2915, 0, 0, NOW(), NOW())", returnId, "R" + code, code);
        // Only 1 of the line's 2 pieces is returned, with both the applied and the actual amount
        // at 10.00.
        jdbc.update("INSERT INTO so_return_item (id, return_id, return_code, order_code, so_item_id, mp_id, product_cname, product_item_num,"
                + " return_product_item_num, apply_return_amount, actual_return_amount, product_price_sale, product_total_amount, is_available, company_id, is_deleted,"
                + " version_no, create_time, update_time) VALUES (?, ?, ?, ?, ?, 5001, 'goods', 2, 1, 10.00, 10.00, 10.00, 20.00, 1, 2915, 0, 0, NOW(), NOW())",
                IDS.incrementAndGet(), returnId, "R" + code, code, itemId);
        return returnId;
    }

    /**
     * The same caller as the other return test: user 1, admin, company 2915.
     */
    private Map<String, Object> post(String url, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-User-Id", "1");
        headers.set("X-User-Name", "admin");
        headers.set("X-Company-Id", "2915");
        return rest.postForObject(url, new HttpEntity<>(body, headers), Map.class);
    }

    private Map<String, Object> returnRow(long id) {
        return new JdbcTemplate(dataSource).queryForMap("SELECT * FROM so_return WHERE id = ?", id);
    }

    @Test
    void passedInspectionRefundsTheActualAmount() {
        String code = "SRGC" + IDS.incrementAndGet();
        long id = seedReturn(code);
        // Passing with the full 10.00 moves the return to 4040, stores the actual amount and
        // writes one refundment under the return code.
        assertThat(post("/soReturn/checkGoodsPassed", Map.of("id", id, "serviceReturnReason", "验货通过", "actualReturnAmount", "10.00")))
                .containsEntry("code", "0");
        Map<String, Object> ret = returnRow(id);
        assertThat(ret.get("return_status")).isEqualTo(4040);
        assertThat((BigDecimal) ret.get("actual_return_amount")).isEqualByComparingTo("10.00");
        assertThat(new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM refundment WHERE return_code = ?", Integer.class, "R" + code))
                .isEqualTo(1);
    }

    @Test
    void failedInspectionAndRefundsAboveTheGoodsAmountAreHandled() {
        String code = "SRGC" + IDS.incrementAndGet();
        long id = seedReturn(code);
        // 25.00 is more than the line's goods are worth (2 × 10.00), so it is refused with 070017.
        assertThat(post("/soReturn/checkGoodsPassed", Map.of("id", id, "serviceReturnReason", "x", "actualReturnAmount", "25.00")).get("code"))
                .isEqualTo("070017");
        // A failed inspection without serviceReturnReason is refused, which leaves the return open
        // for the next call.
        assertThat(post("/soReturn/checkGoodsNotPassed", Map.of("id", id, "auditReason", "x")).get("code")).isNotEqualTo("0");

        // With a reason, the failed inspection moves the return to 4041.
        assertThat(post("/soReturn/checkGoodsNotPassed", Map.of("id", id, "serviceReturnReason", "商品已损坏", "auditReason", "损坏")))
                .containsEntry("code", "0");
        assertThat(returnRow(id).get("return_status")).isEqualTo(4041);
    }

    @Test
    void courierNumberIsStoredAndItsParcelTrackedByKuaidi100() {
        String code = "SRGC" + IDS.incrementAndGet();
        long id = seedReturn(code);
        // A courier number unique to this run, so only this test's tracking rows match it.
        String number = "SF" + IDS.incrementAndGet() + "A";
        // The number stored by update must show on the single return that the list finds for this
        // order code.
        assertThat(post("/soReturn/update", Map.of("id", id, "logisticsCompany", "shunfeng", "courierNumber", number))).containsEntry("code", "0");
        Map<String, Object> page = (Map<String, Object>) post("/soReturn/listPage", Map.of("currentPage", 1, "itemsPerPage", 10,
                "filters", Map.of("orderCode", code))).get("data");
        assertThat((List<Map<String, Object>>) page.get("listObj")).singleElement().satisfies(r -> assertThat(r).containsEntry("courierNumber", number));

        // Two tracking events for the parcel, inserted oldest first, with the older one dated a
        // day back.
        stub.update("INSERT INTO kd100_track (com, num, track_time, context, state) VALUES ('shunfeng', ?, NOW() - INTERVAL 1 DAY, '已揽收', '0'),"
                + " ('shunfeng', ?, NOW(), '已签收', '3')", number, number);
        List<Map<String, Object>> track = (List<Map<String, Object>>) post("/soReturn/queryReturnExpressPackage",
                Map.of("logisticsCompany", "shunfeng", "courierNumber", number)).get("data");
        // The query returns the events newest first, the reverse of the insertion order.
        assertThat(track).extracting(n -> n.get("context")).containsExactly("已签收", "已揽收");
    }
}
