/*
 * Drives the return endpoints end to end against the real database. Each test seeds an order, and
 * sometimes returns, with JdbcTemplate. It then calls the endpoints through TestRestTemplate as an
 * admin of company 2915 and reads the tables back. Asynchronous effects, such as the MQ message,
 * the flow run and the status history, are polled with waitCount rather than asserted at once.
 * Order codes and row ids all come from IDS, so tests share the database without reading each
 * other's rows.
 */
package com.calvatro.oms.backend.aftersale;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/** Return list/detail, apply and audit (an approved return runs flow SO_RETURN). */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SoReturnApplyAuditTest {

    /**
     * Run-unique id source: the current millisecond modulo one billion, times 1000. A clock ending
     * in 123456789 starts at 123456789000, so a later run starts 1000 ids further on for each
     * millisecond that has passed.
     */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 1000);

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    @Qualifier("dataSource")
    private DataSource dataSource;

    /** A paid, undelivered order of 2 pieces (20.00) with its payment and amount shares; returns its so_item id. */
    private long seedOrder(String orderCode, String channel) {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // The line id is drawn first so it can be returned and tied into the line-level amount
        // share below.
        long itemId = IDS.incrementAndGet();
        // Order of user 1001 in company 2915, the company post sends in X-Company-Id, worth 20.00
        // on the given channel; it is its own parent order.
        jdbc.update("INSERT INTO so (id, order_code, parent_order_code, order_status, sys_source, order_payment_type, order_payment_status, is_leaf, order_type,"
                + " order_source, order_amount, product_amount, order_delivery_fee, merchant_id, store_id, user_id, company_id, is_deleted, version_no,"
                + " create_time, update_time) VALUES (?, ?, ?, 1020, ?, 1, 3, 1, 101, 1, 20.00, 20.00, 0, 1, 1, 1001, 2915, 0, 0, NOW(), NOW())",
                IDS.incrementAndGet(), orderCode, orderCode, channel);
        // One line of 2 pieces at 10.00, all 2 still undelivered and unhandled; this is the
        // quantity an application is checked against.
        jdbc.update("INSERT INTO so_item (id, order_code, mp_id, product_cname, product_item_num, un_delivery_num, un_do_num, product_item_amount,"
                + " product_price_sale, item_status, merchant_id, store_id, company_id, is_deleted, version_no, create_time, update_time)"
                + " VALUES (?, ?, 5001, 'goods', 2, 2, 2, 20.00, 10.00, 1020, 1, 1, 2915, 0, 0, NOW(), NOW())", itemId, orderCode);
        jdbc.update("INSERT INTO so_orderpay_fllow (id, order_code, payment_no, payment_channel, amount, original_amount, promotion_amount, pay_time,"
                + " company_id, is_deleted, version_no, create_time, update_time) VALUES (?, ?, ?, 100, 20.00, 20.00, 0, NOW(), 2915, 0, 0, NOW(), NOW())",
                IDS.incrementAndGet(), orderCode, "P" + orderCode);
        // Two share rows, one for the whole order (so_item_id NULL) and one for the line, each
        // 20.00 paid entirely in money.
        jdbc.update("INSERT INTO so_share_amount (id, order_code, so_item_id, amount, pm_used_money, pm_used_points, company_id, is_deleted, version_no,"
                + " create_time, update_time) VALUES (?, ?, NULL, 20.00, 20.00, 0, 2915, 0, 0, NOW(), NOW()), (?, ?, ?, 20.00, 20.00, 0, 2915, 0, 0, NOW(), NOW())",
                IDS.incrementAndGet(), orderCode, IDS.incrementAndGet(), orderCode, itemId);
        return itemId;
    }

    /** A pending refund-only return (10.00 a piece) of the given pieces of the line; returns its id. */
    private long seedReturn(String orderCode, long itemId, int num) {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        long returnId = IDS.incrementAndGet();
        // The return code is R plus the return id, and the applied amount is 10 per piece, so num
        // 2 gives 20.
        jdbc.update("INSERT INTO so_return (id, return_code, order_code, sys_source, type, return_status, refund_status, apply_return_amount, is_pick_up,"
                + " is_available, merchant_id, store_id, user_id, company_id, is_deleted, version_no, create_time, update_time)"
                + " VALUES (?, ?, ?, '110001', 1, 4000, 1, ?, 0, 1, 1, 1, 1001, 2915, 0, 0, NOW(), NOW())", returnId, "R" + returnId, orderCode, num * 10);
        jdbc.update("INSERT INTO so_return_item (id, return_id, return_code, order_code, so_item_id, mp_id, product_cname, product_item_num, return_product_item_num,"
                + " apply_return_amount, actual_return_amount, product_price_sale, product_total_amount, is_available, company_id, is_deleted, version_no,"
                + " create_time, update_time) VALUES (?, ?, ?, ?, ?, 5001, 'goods', 2, ?, ?, ?, 10.00, 20.00, 1, 2915, 0, 0, NOW(), NOW())",
                IDS.incrementAndGet(), returnId, "R" + returnId, orderCode, itemId, num, num * 10, num * 10);
        return returnId;
    }

    /**
     * Every call runs as user 1, admin, of company 2915, the company all seeded rows carry.
     */
    private Map<String, Object> post(String url, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-User-Id", "1");
        headers.set("X-User-Name", "admin");
        headers.set("X-Company-Id", "2915");
        return rest.postForObject(url, new HttpEntity<>(body, headers), Map.class);
    }

    /**
     * Wraps one refund-only (type 1) application in the list that batchAdd takes; the same amount
     * is sent for the return and for its only item.
     */
    private Map<String, Object> applyRefundOnly(String orderCode, long itemId, int num, String amount) {
        return post("/soReturn/batchAdd", List.of(Map.of("orderCode", orderCode, "type", 1, "returnReason", "不想要了", "applyReturnAmount", amount,
                "returnItems", List.of(Map.of("soItemId", itemId, "mpId", 5001, "returnProductItemNum", num, "applyReturnAmount", amount)))));
    }

    /**
     * queryForMap throws unless exactly one row matches, so this only works while the order has a
     * single return.
     */
    private Map<String, Object> returnRow(String orderCode) {
        return new JdbcTemplate(dataSource).queryForMap("SELECT * FROM so_return WHERE order_code = ?", orderCode);
    }

    @Test
    void applyListAuditAndRunReturnFlow() throws Exception {
        String orderCode = "SRAT" + IDS.incrementAndGet();
        long itemId = seedOrder(orderCode, "110001");

        // Applying for 1 of the 2 pieces at 10.00 must leave one so_return row in status 4000, the
        // status seedReturn gives a pending return.
        assertThat(applyRefundOnly(orderCode, itemId, 1, "10.00")).containsEntry("code", "0");
        Map<String, Object> ret = returnRow(orderCode);
        assertThat(ret.get("return_status")).isEqualTo(4000);
        // Channel 110001 syncs a new return through MQ (OMQ_OMS_AFTERSALEORDER_SYNC).
        assertThat(waitCount("SELECT COUNT(*) FROM stub.mq_message WHERE topic = 'OMQ_OMS' AND body LIKE ?", "%\"returnCode\":\"" + ret.get("return_code") + "\"%"))
                .isEqualTo(1);
        assertThat(new JdbcTemplate(dataSource).queryForObject("SELECT so_item_id FROM so_return_item WHERE return_id = ?", Long.class, ret.get("id")))
                .isEqualTo(itemId);

        Map<String, Object> page = post("/soReturn/listPage", Map.of("currentPage", 1, "itemsPerPage", 10, "filters", Map.of("orderCode", orderCode)));
        assertThat(((Map<String, Object>) page.get("data")).get("total")).isEqualTo(1);
        Map<String, Object> detail = (Map<String, Object>) post("/soReturn/getReturnDetail", Map.of("returnCode", ret.get("return_code"))).get("data");
        assertThat((List<?>) detail.get("returnItemVOList")).hasSize(1);

        // Approval is checked right after the call: status 4099, refund_status 2 and one
        // refundment for the applied 10.00.
        assertThat(post("/soReturn/auditReturnApplyPass", Map.of("returnId", ret.get("id"), "orderCode", orderCode, "auditReason", "同意")))
                .containsEntry("code", "0");
        ret = returnRow(orderCode);
        assertThat(ret.get("return_status")).isEqualTo(4099);
        assertThat(ret.get("refund_status")).isEqualTo(2);
        assertThat(new JdbcTemplate(dataSource).queryForObject("SELECT amount FROM refundment WHERE return_code = ?", BigDecimal.class, ret.get("return_code")))
                .isEqualByComparingTo("10.00");

        // SoReturnPassedEvent -> SoReturnFlowListener (async, after commit) -> returnFlowOnAuditPassed -> flow SO_RETURN.
        assertThat(waitCount("SELECT COUNT(*) FROM flow_run_track WHERE flow = 'SO_RETURN' AND flow_code = ? AND node = 'END'", ret.get("return_code")))
                .isEqualTo(1);
        // Once the track shows the END node, the flow task for the return code must be in status
        // 3.
        assertThat(new JdbcTemplate(dataSource).queryForObject("SELECT status FROM flow_task WHERE flow = 'SO_RETURN' AND flow_code = ?", Integer.class,
                ret.get("return_code"))).isEqualTo(3);
        // After-sale status sync scene: the new status is recorded for the return.
        assertThat(waitCount("SELECT COUNT(*) FROM oms_status WHERE bu_type = 'OMS_STATUS_AFTERSALE_STATUS' AND union_bu_id = ? AND status_code = '4099'",
                ret.get("id"))).isEqualTo(1);
    }

    @Test
    void eachReturnOfATwoLineApplicationGetsItsStatusHistory() throws Exception {
        String orderCode = "SRAT" + IDS.incrementAndGet();
        long itemId = seedOrder(orderCode, "110001");
        // A second line with 1 piece and amount 0, so the application can name both lines while
        // the refund stays 10.00.
        long otherItem = IDS.incrementAndGet();
        new JdbcTemplate(dataSource).update("INSERT INTO so_item (id, order_code, mp_id, product_cname, product_item_num, un_delivery_num, un_do_num,"
                + " product_item_amount, product_price_sale, item_status, merchant_id, store_id, company_id, is_deleted, version_no, create_time, update_time)"
                + " VALUES (?, ?, 5002, 'other', 1, 1, 1, 0, 0, 1020, 1, 1, 2915, 0, 0, NOW(), NOW())", otherItem, orderCode);
        assertThat(post("/soReturn/batchAdd", List.of(Map.of("orderCode", orderCode, "type", 1, "returnReason", "不想要了", "applyReturnAmount", "10.00",
                "returnItems", List.of(Map.of("soItemId", itemId, "mpId", 5001, "returnProductItemNum", 1, "applyReturnAmount", "10.00"),
                        Map.of("soItemId", otherItem, "mpId", 5002, "returnProductItemNum", 1, "applyReturnAmount", "0")))))).containsEntry("code", "0");

        // Both returns are saved in one multi-row insert; the change log still reaches the listener for each.
        List<Long> ids = new JdbcTemplate(dataSource).queryForList("SELECT id FROM so_return WHERE order_code = ?", Long.class, orderCode);
        assertThat(ids).hasSize(2);
        // Each return is polled separately, and each must get exactly one 4000 record in
        // oms_status.
        for (Long id : ids) {
            assertThat(waitCount("SELECT COUNT(*) FROM oms_status WHERE bu_type = 'OMS_STATUS_AFTERSALE_STATUS' AND union_bu_id = ? AND status_code = '4000'", id))
                    .isEqualTo(1);
        }
    }

    /**
     * Polls up to 60 times at 500 ms, about 30 s, while the count is zero, then counts once more
     * and returns that count. A caller that asserts 1 therefore also catches duplicates, and a
     * timeout yields 0 rather than an exception.
     */
    private int waitCount(String sql, Object arg) throws InterruptedException {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        for (int i = 0; i < 60 && jdbc.queryForObject(sql, Integer.class, arg) == 0; i++) {
            Thread.sleep(500);
        }
        return jdbc.queryForObject(sql, Integer.class, arg);
    }

    @Test
    void applyIsRefusedBeyondAvailableQuantityOrForAChannelWithoutAfterSale() {
        String orderCode = "SRAT" + IDS.incrementAndGet();
        long itemId = seedOrder(orderCode, "110001");
        // Asking for 3 pieces of a 2-piece line is refused with 070016.
        assertThat(applyRefundOnly(orderCode, itemId, 3, "10.00").get("code")).isEqualTo("070016");
        // One piece costs 10.00, so applying 15.00 for it is refused with 070017.
        assertThat(applyRefundOnly(orderCode, itemId, 1, "15.00").get("code")).isEqualTo("070017");

        String other = "SRAT" + IDS.incrementAndGet();
        // The same seed on channel SRATNONE, whose applications are refused with 071001.
        long otherItem = seedOrder(other, "SRATNONE");
        assertThat(applyRefundOnly(other, otherItem, 1, "10.00").get("code")).isEqualTo("071001");
        // None of the refused applications may have saved a return.
        assertThat(new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM so_return WHERE order_code IN (?, ?)", Integer.class, orderCode, other))
                .isZero();

        // A refund-only piece already requested is taken off the quantity left.
        seedReturn(orderCode, itemId, 1);
        // The seeded pending return already holds 1 of the 2 pieces, so only 1 is left and asking
        // for 2 gives 070016 again.
        assertThat(applyRefundOnly(orderCode, itemId, 2, "10.00").get("code")).isEqualTo("070016");
    }

    @Test
    void approvingOneReturnLeavesTheOtherReturnOfTheOrderPending() {
        String orderCode = "SRAT" + IDS.incrementAndGet();
        long itemId = seedOrder(orderCode, "110001");
        // Two pending returns of 1 piece each on the same line, so together they cover both
        // pieces.
        long first = seedReturn(orderCode, itemId, 1);
        long second = seedReturn(orderCode, itemId, 1);

        assertThat(post("/soReturn/auditReturnApplyPass", Map.of("returnId", first, "orderCode", orderCode, "auditReason", "同意"))).containsEntry("code", "0");
        assertThat(new JdbcTemplate(dataSource).queryForMap("SELECT return_status, refund_status FROM so_return WHERE id = ?", first))
                .containsEntry("return_status", 4099).containsEntry("refund_status", 2);
        assertThat(new JdbcTemplate(dataSource).queryForMap("SELECT return_status, refund_status FROM so_return WHERE id = ?", second))
                .containsEntry("return_status", 4000).containsEntry("refund_status", 1);
        // The order-level count proves that only the approved return was refunded.
        assertThat(new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM refundment WHERE order_code = ?", Integer.class, orderCode)).isEqualTo(1);
    }

    @Test
    void exportHoldsEachReturnsCodeTypeAmountAndStatus() throws Exception {
        String orderCode = "SRAT" + IDS.incrementAndGet();
        seedReturn(orderCode, seedOrder(orderCode, "110001"), 1);
        // The export runs as a background task: the call returns only the task id, and the file
        // exists once the task row reaches task_status 2.
        Object taskId = post("/soReturn/export", Map.of("currentPage", 1, "itemsPerPage", 10, "filters", Map.of("orderCode", orderCode))).get("data");
        assertThat(waitCount("SELECT COUNT(*) FROM so_export_task_schedule WHERE id = ? AND task_status = 2", taskId)).isEqualTo(1);
        String file = new JdbcTemplate(dataSource).queryForObject("SELECT file_path FROM so_export_task_schedule WHERE id = ?", String.class, taskId);

        // file_path is fetched through the test's own server, so it is a path the application
        // serves; the workbook is read in memory.
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(rest.getForObject(file, byte[].class)))) {
            Row row = book.getSheetAt(0).getRow(1);
            // DataFormatter gives each cell as its shown text, so row 1 (under the header) is
            // compared as plain strings.
            DataFormatter text = new DataFormatter();
            assertThat(List.of(text.formatCellValue(row.getCell(0)), text.formatCellValue(row.getCell(1)), text.formatCellValue(row.getCell(2)),
                    text.formatCellValue(row.getCell(3)))).containsExactly(returnRow(orderCode).get("return_code").toString(), "仅退款(未发货)", "10", "待审核");
        }
    }

    @Test
    void rejectedAuditClosesTheReturnAndFreesTheQuantity() {
        String orderCode = "SRAT" + IDS.incrementAndGet();
        long itemId = seedOrder(orderCode, "110001");
        // Applying for both pieces uses up the line's whole quantity.
        assertThat(applyRefundOnly(orderCode, itemId, 2, "20.00")).containsEntry("code", "0");
        Map<String, Object> ret = returnRow(orderCode);

        assertThat(post("/soReturn/auditReturnApplyNotPass", Map.of("returnId", ret.get("id"), "orderCode", orderCode, "auditReason", "拒绝")))
                .containsEntry("code", "0");
        assertThat(returnRow(orderCode).get("return_status")).isEqualTo(9000);
        // supportReturn answering 0 after the rejection shows the closed return no longer holds
        // the 2 pieces.
        assertThat(rest.getForObject("/soReturn/supportReturn?orderCode=" + orderCode, Map.class)).containsEntry("code", "0");
    }

    @Test
    void onlyTheBuyerCancelsAPendingReturn() {
        String orderCode = "SRAT" + IDS.incrementAndGet();
        assertThat(applyRefundOnly(orderCode, seedOrder(orderCode, "110001"), 1, "10.00")).containsEntry("code", "0");
        Object id = returnRow(orderCode).get("id");

        // User 1 is not the order's user 1001 set by seedOrder, so the cancel is refused with
        // 080075.
        assertThat(cancel(id, "1").get("code")).isEqualTo("080075");
        assertThat(cancel(id, "1001")).containsEntry("code", "0");
        assertThat(returnRow(orderCode).get("return_status")).isEqualTo(9000);
        // A return already at 9000 cannot be cancelled again, which gives 080076.
        assertThat(cancel(id, "1001").get("code")).isEqualTo("080076");
    }

    /**
     * Sends only X-User-Id, so the caller's identity rests on this one header.
     */
    private Map<String, Object> cancel(Object returnId, String userId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", userId);
        return rest.exchange("/soReturn/cancel?id=" + returnId, HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
    }
}
