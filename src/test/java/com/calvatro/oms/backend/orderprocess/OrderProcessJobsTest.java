/*
 * Integration tests that drive the order service through its HTTP endpoints and a few service
 * calls against live databases, then check the effects in tables. Each test seeds its own rows
 * with JdbcTemplate, calls an endpoint, and asserts on the response's code, message or data and on
 * the rows written. seedOrder, seedDo, seedShippableDo and seedPaidOrder derive every row id from
 * one value drawn from SEQ plus a small offset, so a test can read its rows back as id + n without
 * lookups. call, post and upload send JSON or multipart requests with identity headers. await
 * polls a query for results written after the response returns, such as flow tasks, MQ rows and
 * imports.
 */
package com.calvatro.oms.backend.orderprocess;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.support.flow.FlowManagerHolder;
import com.calvatro.oms.backend.order.support.flow.SoFlow;
import com.calvatro.project.support.cache.DictUtils;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;
import javax.sql.DataSource;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

/**
 * RANDOM_PORT starts the real web server on a free port, and the injected TestRestTemplate
 * resolves relative paths such as "/so/cancel" against it.
 */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderProcessJobsTest {

    /**
     * Seeded from the clock so a new run starts away from earlier runs' ids and codes, e.g. millis
     * ending 123456789 gives 123456789000. The result stays below 10^12, far inside a long. Seed
     * helpers take blocks of 10 and code suffixes take steps of 1, so offsets up to +7 never reach
     * the next block.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 1000);

    @Autowired
    private TestRestTemplate rest;
    /**
     * Database of the order tables (so, so_item, do, so_package, flow_task and others), reached
     * through oms().
     */
    @Autowired
    @Qualifier("dataSource")
    private DataSource dataSource;
    /**
     * Template for the tables where outbound effects are recorded and checked, such as mq_message,
     * stub_pop_push, stub_coupon, stub_virtual_stock and stub_user_account.
     */
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;
    /**
     * Holds the code dictionary table that DictUtils reads; used only by the coupon dictionary
     * test.
     */
    @Autowired
    @Qualifier("miscDataSource")
    private DataSource miscDataSource;
    /**
     * Used directly to push picking status, which the tests reach without an endpoint.
     */
    @Autowired
    private SoService soService;
    /**
     * Maps an order type to the name of its flow in runTypeFlow.
     */
    @Autowired
    private SoTypeService soTypeService;

    /**
     * Builds a fresh JdbcTemplate over the same DataSource on each call; it keeps no state between
     * calls.
     */
    private JdbcTemplate oms() {
        return new JdbcTemplate(dataSource);
    }

    /** An order (id) with one line (id + 1) of 2 pieces of store mp 30001, at the given status. */
    private long seedOrder(String code, int status, String channelMode, String sysSource) {
        // The order takes id and its line id + 1. Other helpers and tests put coupons, gifts, pay
        // rows and DOs at id + 2 to id + 7, inside this block of 10.
        long id = SEQ.addAndGet(10);
        // Fixed company 2915, merchant 10001, store 20001 and amount 10. user_id is set to the
        // order id, so each order has its own user and cancel tests pass that id as X-User-Id.
        oms().update("INSERT INTO so (id, order_code, order_status, channel_mode, sys_source, company_id, is_deleted, is_leaf, parent_order_code,"
                + " user_id, merchant_id, store_id, order_type, order_source, order_payment_type, order_payment_status, order_amount,"
                + " order_delivery_fee, product_amount, order_give_points, create_time, order_create_time)"
                + " VALUES (?, ?, ?, ?, ?, 2915, 0, 1, '0', ?, 10001, 20001, 101, 0, 1, 3, 10, 0, 10, 0, NOW(), NOW())",
                id, code, status, channelMode, sysSource, id);
        // One line of 2 pieces at 5 each (amount 10), with un_do_num and un_delivery_num both 2
        // and item_status equal to the order status.
        oms().update("INSERT INTO so_item (id, order_code, item_status, mp_id, store_mp_id, product_id, product_item_num, un_do_num,"
                + " un_delivery_num, frozen_virtal_stock_num, product_price_sale, product_item_amount, company_id, is_deleted, user_id,"
                + " merchant_id, store_id, product_cname) VALUES (?, ?, ?, 30001, 30001, 30001, 2, 2, 2, 0, 5, 10, 2915, 0, ?, 10001, 20001, 'item')",
                id + 1, code, status, id);
        return id;
    }

    /**
     * Default channel mode B2C and sys source G3TEST; the platform test passes G3POP instead.
     */
    private long seedOrder(String code, int status) {
        return seedOrder(code, status, "B2C", "G3TEST");
    }

    /** A DO (order id + 5) of the order's line (order id + 1), nothing delivered yet. */
    private void seedDo(long orderId, String code) {
        // Must run after seedOrder because it updates line id + 1. It moves the line's 2 pieces
        // out of un_do_num (to 0), since they now sit in the DO, and gives the line warehouse
        // 40001.
        oms().update("UPDATE so_item SET un_do_num = 0, warehouse_id = 40001 WHERE id = ?", orderId + 1);
        // DO at order id + 5 with code "D" + code and status 2000. The cancel and import tests
        // read it back by these values.
        oms().update("INSERT INTO do (id, do_code, order_code, status, warehouse_id, warehouse_name, product_amount, company_id, is_deleted,"
                + " create_time) VALUES (?, ?, ?, 2000, 40001, 'WH', 10, 2915, 0, NOW())", orderId + 5, "D" + code, code);
        // DO line at order id + 6, tied to order line id + 1 through so_item_id, with all 2 pieces
        // still undelivered.
        oms().update("INSERT INTO do_item (id, do_code, order_code, so_item_id, mp_id, product_item_num, undelivered_num, product_item_amount,"
                + " warehouse_id, company_id, is_deleted, create_time) VALUES (?, ?, ?, ?, 30001, 2, 2, 10, 40001, 2915, 0, NOW())",
                orderId + 6, "D" + code, code, orderId + 1);
    }

    /**
     * A null body is sent as no body, which the GET calls use. X-Company-Id 2915 matches the
     * company of every seeded row. The parsed answer exposes code, message and data to the tests.
     */
    private JSONObject call(HttpMethod method, String path, Object body, long userId) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-User-Id", String.valueOf(userId));
        headers.set("X-Company-Id", "2915");
        String answer = rest.exchange(path, method, new HttpEntity<>(body == null ? null : JSON.toJSONString(body), headers), String.class).getBody();
        return JSON.parseObject(answer);
    }

    /**
     * Posts as user 1. Cancel tests that need the order's own user use call with the seeded user
     * id instead.
     */
    private JSONObject post(String path, Object body) {
        return call(HttpMethod.POST, path, body, 1);
    }

    /** Posts a one-sheet workbook of the given cells (first row = column names) as a multipart import. */
    private JSONObject upload(String path, String part, String[][] cells, Map<String, String> params) throws Exception {
        // The workbook is built in memory; each inner array becomes one sheet row of string cells,
        // with the first row holding the headers the import expects.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // try-with-resources closes the workbook once its bytes are written to the stream.
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            for (int r = 0; r < cells.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < cells[r].length; c++) {
                    row.createCell(c).setCellValue(cells[r][c]);
                }
            }
            book.write(file);
        }
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // A ByteArrayResource has no filename by default, so this override names the part and it
        // is sent as a file upload the server can bind.
        form.add(part, new ByteArrayResource(file.toByteArray()) {
            @Override
            public String getFilename() {
                return "import.xlsx";
            }
        });
        // Extra parameters are added as plain form fields next to the file part.
        params.forEach(form::add);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        // Only X-User-Id is sent here; unlike call, no company header goes with imports.
        headers.set("X-User-Id", "1");
        return JSON.parseObject(rest.postForObject(path, new HttpEntity<>(form, headers), String.class));
    }

    /**
     * queryForObject throws when no row or more than one row has the code, so a missing order
     * fails loudly.
     */
    private Integer orderStatus(String code) {
        return oms().queryForObject("SELECT order_status FROM so WHERE order_code = ?", Integer.class, code);
    }

    /**
     * Reads once, then up to 100 more times 200 ms apart, about 20 s in all. It returns the last
     * value even when done never held, so the assertion that follows reports the actual value.
     */
    private static <T> T await(Supplier<T> value, java.util.function.Predicate<T> done) throws InterruptedException {
        T v = value.get();
        for (int i = 0; i < 100 && !done.test(v); i++) {
            Thread.sleep(200);
            v = value.get();
        }
        return v;
    }

    // Confirming reaches the order status scene, which records the status and sends the status MQ.
    @Test
    void confirmOrderRecordsStatusAndSendsStatusMessage() throws Exception {
        // The SEQ suffix keeps the order code unique across tests and runs.
        String code = "OPTCONF" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1031);

        // "0" in the answer's code field is the success answer; other tests compare it with error
        // codes such as "99" or "080141".
        assertThat(post("/so/updateStatus", Map.of("orderCode", code, "orderStatus", 1040)).getString("code")).isEqualTo("0");

        assertThat(orderStatus(code)).isEqualTo(1040);
        // containsExactly proves a single status row for this order id, holding the new status.
        assertThat(oms().queryForList("SELECT status_code FROM oms_status WHERE union_bu_id = ? AND bu_type = 'OMS_STATUS_ORDER_STATUS'",
                Integer.class, id)).containsExactly(1040);
        // The MQ row can be written after the response, so the query is polled until a row
        // appears. Quoting the code in the pattern stops OPTCONF5 from matching a body holding
        // OPTCONF51.
        List<String> bodies = await(() -> stub.queryForList("SELECT body FROM mq_message WHERE topic = 'order_status_change' AND body LIKE ?",
                String.class, "%\"" + code + "\"%"), l -> !l.isEmpty());
        assertThat(bodies).hasSize(1);
        assertThat(JSON.parseObject(bodies.get(0)).getInteger("orderStatus")).isEqualTo(1040);
    }

    // A channel that must accept orders on its platform gets the acceptance pushed when the order is confirmed.
    @Test
    void confirmOnPlatformChannelAcceptsTheOrderThere() {
        String code = "OPTPOP" + SEQ.incrementAndGet();
        // Differs from the previous test only in sys source G3POP, which the push assertion below
        // checks as the channel code.
        seedOrder(code, 1031, "B2C", "G3POP");

        assertThat(post("/so/updateStatus", Map.of("orderCode", code, "orderStatus", 1040)).getString("code")).isEqualTo("0");

        // containsExactly proves exactly one push, with method orderReceive.
        assertThat(stub.queryForList("SELECT method FROM stub_pop_push WHERE order_code = ? AND channel_code = 'G3POP'", String.class, code))
                .containsExactly("orderReceive");
        // This query has no channel filter; that is enough because the previous assertion found
        // exactly one row for the code.
        assertThat(JSON.parseObject(stub.queryForObject("SELECT body FROM stub_pop_push WHERE order_code = ?", String.class, code)))
                .containsEntry("isAgreed", true).containsEntry("reason", "确认接单");
        assertThat(orderStatus(code)).isEqualTo(1040);
    }

    // Batch confirm and batch close; signing a delivered order.
    @Test
    void batchStatusChangeAndSigning() {
        // Three orders: a starts at 1031, b at 1020 and c at 1060.
        String a = "OPTBAT" + SEQ.incrementAndGet();
        String b = "OPTBAT" + SEQ.incrementAndGet();
        String c = "OPTSIG" + SEQ.incrementAndGet();
        seedOrder(a, 1031);
        seedOrder(b, 1020);
        long signed = seedOrder(c, 1060);

        // batchStatus chooses the batch action; the assertions below show 0 moving a to 1040 and 2
        // moving b to 9000.
        assertThat(post("/so/batchUpdate", Map.of("orderCodes", List.of(a), "batchStatus", 0)).getString("code")).isEqualTo("0");
        assertThat(post("/so/batchUpdate", Map.of("orderCodes", List.of(b), "batchStatus", 2)).getString("code")).isEqualTo("0");
        // confirmReceive takes the order id, not its code.
        assertThat(post("/so/confirmReceive", Map.of("id", signed)).getString("code")).isEqualTo("0");

        assertThat(orderStatus(a)).isEqualTo(1040);
        assertThat(orderStatus(b)).isEqualTo(9000);
        assertThat(orderStatus(c)).isEqualTo(1070);
        // The close writes the line's item_status as well as the order's status.
        assertThat(oms().queryForObject("SELECT item_status FROM so_item WHERE order_code = ?", Integer.class, b)).isEqualTo(9000);
    }

    // The cancel flow gives back the used coupon, unfreezes the stock and takes back the points given.
    @Test
    void cancelGivesBackCouponStockAndPoints() throws Exception {
        String code = "OPTCAN" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1020);
        // A product id unique to this test (id + 1), so stock and product rows seeded here cannot
        // collide with other tests using 30001.
        long mp = id + 1;
        // 2 pieces frozen on the line, matching frozen_num 2 in the stock row below.
        oms().update("UPDATE so_item SET store_mp_id = ?, mp_id = ?, frozen_virtal_stock_num = 2 WHERE id = ?", mp, mp, id + 1);
        // The order gave 30 points, also recorded per line in so_give below.
        oms().update("UPDATE so SET order_give_points = 30 WHERE id = ?", id);
        // coupon_id id + 2 ties the order's coupon to the stub_coupon row of the same id, seeded
        // with status 1.
        oms().update("INSERT INTO so_coupon (id, coupon_amount, coupon_code, coupon_id, order_code, parent_order_code, user_id, company_id, is_deleted)"
                + " VALUES (?, 5, ?, ?, ?, '0', ?, 2915, 0)", id + 2, "C" + code, id + 2, code, id);
        oms().update("INSERT INTO so_give (id, give_amount, give_type, order_code, product_item_num, so_item_id, company_id, is_deleted)"
                + " VALUES (?, 30, 'point', ?, 2, ?, 2915, 0)", id + 3, code, id + 1);
        stub.update("INSERT INTO stub_coupon (id, coupon_code, user_id, theme_title, coupon_value, coupon_discount_type, start_time, end_time,"
                + " status, order_code) VALUES (?, ?, ?, 't', 5, 1, '2020-01-01', '2099-01-01', 1, ?)", id + 2, "C" + code, id, code);
        stub.update("INSERT INTO stub_virtual_stock (store_id, mp_id, stock_num, frozen_num) VALUES (20001, ?, 50, 2)", mp);
        // Balance 100, so taking back the 30 points given leaves 70.
        stub.update("INSERT INTO stub_user_account (user_id, account_type, balance) VALUES (?, 'POINT', 100)", id);

        // Calls as user id, the seeded user of this order, with cancel reason 900, which is
        // checked on the order afterwards.
        assertThat(call(HttpMethod.POST, "/so/cancel", Map.of("orderCode", code, "orderCancelReasonId", 900), id).getString("code")).isEqualTo("0");

        assertThat(orderStatus(code)).isEqualTo(9000);
        assertThat(oms().queryForObject("SELECT order_cancel_reason_id FROM so WHERE id = ?", Integer.class, id)).isEqualTo(900);
        // The cancel flow finishes after the response, so its task row is polled until status 3.
        // The reads below follow the task's end.
        assertThat(await(() -> oms().queryForObject("SELECT status FROM flow_task WHERE flow_code = ? AND flow = 'SO_CANCEL'", Integer.class, code),
                s -> s == 3)).isEqualTo(3);
        assertThat(stub.queryForObject("SELECT status FROM stub_coupon WHERE id = ?", Integer.class, id + 2)).isZero();
        // Stock unfreezing is polled until frozen_num falls from 2 to 0.
        assertThat(await(() -> stub.queryForObject("SELECT frozen_num FROM stub_virtual_stock WHERE mp_id = ?", Integer.class, mp), n -> n == 0)).isZero();
        // 100 - 30 = 70 once the given points are taken back.
        assertThat(await(() -> stub.queryForObject("SELECT balance FROM stub_user_account WHERE user_id = ? AND account_type = 'POINT'",
                Integer.class, id), n -> n == 70)).isEqualTo(70);
        assertThat(oms().queryForObject("SELECT frozen_virtal_stock_num FROM so_item WHERE id = ?", Integer.class, id + 1)).isZero();
    }

    // A coupon listed among those that need no full-return check is given back on cancel as well.
    @Test
    void cancelGivesBackACouponThatNeedsNoFullReturnCheck() throws Exception {
        String code = "OPTCNC" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1020);
        // The same string serves as both the dictionary category and its code.
        String dict = "SoRollbackCouponCut_continue_type";
        // INSERT IGNORE lets later runs reuse the existing row. The entry's name OPTKEEP is the
        // coupon code seeded below.
        new JdbcTemplate(miscDataSource).update("INSERT IGNORE INTO code (pool, category, code, name, language) VALUES ('oms', ?, ?, 'OPTKEEP', 'zh_CN')", dict, dict);
        // The coupon code OPTKEEP is shared across runs, while the row id stays unique.
        oms().update("INSERT INTO so_coupon (id, coupon_amount, coupon_code, coupon_id, order_code, parent_order_code, user_id, company_id, is_deleted)"
                + " VALUES (?, 5, 'OPTKEEP', ?, ?, '0', ?, 2915, 0)", id + 2, id + 2, code, id);
        stub.update("INSERT INTO stub_coupon (id, coupon_code, user_id, theme_title, coupon_value, coupon_discount_type, start_time, end_time,"
                + " status, order_code) VALUES (?, 'OPTKEEP', ?, 't', 5, 1, '2020-01-01', '2099-01-01', 1, ?)", id + 2, id, code);
        // The dictionary keeps a category for 30 s, longer than one wait, so the new row may need two.
        String name = await(() -> DictUtils.getName(dict, dict), "OPTKEEP"::equals);
        // The second wait of up to 20 s runs only when the first one ended with no name at all.
        assertThat(name != null ? name : await(() -> DictUtils.getName(dict, dict), "OPTKEEP"::equals)).isEqualTo("OPTKEEP");

        assertThat(call(HttpMethod.POST, "/so/cancel", Map.of("orderCode", code), id).getString("code")).isEqualTo("0");

        assertThat(await(() -> oms().queryForObject("SELECT status FROM flow_task WHERE flow_code = ? AND flow = 'SO_CANCEL'", Integer.class, code),
                s -> s == 3)).isEqualTo(3);
        assertThat(stub.queryForObject("SELECT status FROM stub_coupon WHERE id = ?", Integer.class, id + 2)).isZero();
    }

    // An order without a payment status counts as unpaid, and its cancel flow runs to the end.
    @Test
    void cancelOfAnOrderWithoutPaymentStatusFinishesTheFlow() throws Exception {
        String code = "OPTCNP" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1020);
        // Clears the payment status set to 3 by seedOrder.
        oms().update("UPDATE so SET order_payment_status = NULL WHERE id = ?", id);

        assertThat(call(HttpMethod.POST, "/so/cancel", Map.of("orderCode", code), id).getString("code")).isEqualTo("0");

        assertThat(await(() -> oms().queryForObject("SELECT status FROM flow_task WHERE flow_code = ? AND flow = 'SO_CANCEL'", Integer.class, code),
                s -> s == 3)).isEqualTo(3);
    }

    // Cancelling a point order with two lines of one product gives back the exchange count of both lines.
    @Test
    void cancelOfAPointOrderGivesBackTheExchangeCountOfEveryLine() throws Exception {
        String code = "OPTCPT" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1020);
        long mp = id + 1;
        // order_source 2 instead of the seeded 0.
        oms().update("UPDATE so SET order_source = 2 WHERE id = ?", id);
        oms().update("UPDATE so_item SET store_mp_id = ?, mp_id = ? WHERE id = ?", mp, mp, id + 1);
        // A second line (id + 2) of the same product with 1 piece, so the order holds 2 + 1 = 3
        // pieces of it.
        oms().update("INSERT INTO so_item (id, order_code, item_status, mp_id, store_mp_id, product_id, product_item_num, un_do_num,"
                + " un_delivery_num, frozen_virtal_stock_num, product_price_sale, product_item_amount, company_id, is_deleted, user_id,"
                + " merchant_id, store_id, product_cname) VALUES (?, ?, 1020, ?, ?, 30001, 1, 1, 1, 0, 5, 5, 2915, 0, ?, 10001, 20001, 'item')",
                id + 2, code, mp, mp, id);
        // Exchange count 10; giving back both lines' 3 pieces leaves 10 - 3 = 7, while only the
        // first line would leave 8.
        stub.update("INSERT INTO stub_merchant_product (id, mp_id, exchanged_num) VALUES (?, ?, 10)", mp, mp);

        assertThat(call(HttpMethod.POST, "/so/cancel", Map.of("orderCode", code), id).getString("code")).isEqualTo("0");

        assertThat(await(() -> oms().queryForObject("SELECT status FROM flow_task WHERE flow_code = ? AND flow = 'SO_CANCEL'", Integer.class, code),
                s -> s == 3)).isEqualTo(3);
        // Read without polling because the flow task has already reached status 3.
        assertThat(stub.queryForObject("SELECT exchanged_num FROM stub_merchant_product WHERE id = ?", Integer.class, mp)).isEqualTo(7);
    }

    // An order paid with two gift cards is refunded on cancel by a slip of each card's own part, not of the whole card total.
    @Test
    void cancelRefundsEachGiftCardPaymentItsOwnPart() throws Exception {
        String code = "OPTGC" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1020);
        // Two payments through channel 1004 of 5 each, at ids id + 2 and id + 3, with payment
        // numbers GC2 and GC3 followed by the code.
        for (int i = 2; i <= 3; i++) {
            oms().update("INSERT INTO so_orderpay_fllow (id, order_code, payment_no, payment_channel, amount, original_amount, promotion_amount,"
                    + " company_id, is_deleted) VALUES (?, ?, ?, 1004, 5, 5, 0, 2915, 0)", id + i, code, "GC" + i + code);
        }
        // An order-level share row (no line id) whose gift card amount 10 is the total of both
        // cards.
        oms().update("INSERT INTO so_share_amount (id, order_code, so_item_id, amount, pm_gift_card_amount, company_id, is_deleted)"
                + " VALUES (?, ?, NULL, 10, 10, 2915, 0)", id + 4, code);

        assertThat(call(HttpMethod.POST, "/so/cancel", Map.of("orderCode", code, "orderCancelReasonId", 900), id).getString("code")).isEqualTo("0");

        assertThat(await(() -> oms().queryForObject("SELECT status FROM flow_task WHERE flow_code = ? AND flow = 'SO_CANCEL'", Integer.class, code),
                s -> s == 3)).isEqualTo(3);
        // Two slips of 5 each, one per card; a slip of the whole card total would show 10.
        assertThat(oms().queryForList("SELECT amount FROM refundment WHERE order_code = ? AND channel = 1004", BigDecimal.class, code))
                .hasSize(2).allSatisfy(a -> assertThat(a).isEqualByComparingTo("5"));
    }

    // An O2O order can no longer be cancelled once confirmed; another user's order is not found; out-of-stock cancel is for O2O channels only.
    @Test
    void cancelRefusesConfirmedO2oOrderAndOtherUsersOrder() {
        String o2o = "OPTO2O" + SEQ.incrementAndGet();
        String b2c = "OPTOTH" + SEQ.incrementAndGet();
        // The O2O order sits at 1040 while the other order stays at 1020.
        seedOrder(o2o, 1040, "O2O", "G3TEST");
        long owner = seedOrder(b2c, 1020);

        // Cancelling the O2O order at 1040 answers code "99".
        assertThat(post("/so/cancel", Map.of("orderCode", o2o)).getString("code")).isEqualTo("99");
        // The seeded user of this order is owner, so owner + 1 is another user and the lookup
        // answers with the not-found message.
        assertThat(call(HttpMethod.POST, "/so/cancel", Map.of("orderCode", b2c), owner + 1).getString("message")).isEqualTo("订单不存在");
        // The out-of-stock cancel endpoint refuses the B2C order with code 080141.
        assertThat(post("/so/canalThridO2OOrder", Map.of("orderCode", b2c)).getString("code")).isEqualTo("080141");
        // Both statuses unchanged show that the refusals wrote nothing.
        assertThat(orderStatus(o2o)).isEqualTo(1040);
        assertThat(orderStatus(b2c)).isEqualTo(1020);
    }

    // Picking completion is pushed to the order's platform once, then the order is marked picked.
    @Test
    void pickingCompletionIsPushedOnce() {
        String code = "OPTPICK" + SEQ.incrementAndGet();
        seedOrder(code, 1050);

        // Called twice directly on the service; the single push row below shows that the second
        // call pushed nothing more.
        soService.pushOrderPickingStatusWithTx(code);
        soService.pushOrderPickingStatusWithTx(code);

        assertThat(stub.queryForList("SELECT method FROM stub_pop_push WHERE order_code = ?", String.class, code))
                .containsExactly("orderPickingCompleted");
        // picking_status 1 is written on the order together with the push.
        assertThat(oms().queryForObject("SELECT picking_status FROM so WHERE order_code = ?", Integer.class, code)).isEqualTo(1);
    }

    // Every order counts as a no-warehouse order, so warehouses are not offered and lines without one are not converted.
    @Test
    void lineWarehouseChoiceAndConversionToDo() {
        String code = "OPTWH" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1040);

        // Listing warehouses for line id + 1 answers error code 070086.
        assertThat(post("/soItem/listItemRealWarehouse", Map.of("id", id + 1)).getString("code")).isEqualTo("070086");
        // The answer's data holds one result per requested line, each with a success flag.
        JSONObject converted = post("/soItem/updateItemsConvertDo", Map.of("items", List.of(Map.of("id", id + 1, "warehouseId", 40001))));
        assertThat(converted.getJSONArray("data").getJSONObject(0).getBoolean("success")).isFalse();
        // No DO row exists for the order after the refused conversion.
        assertThat(oms().queryForObject("SELECT COUNT(*) FROM do WHERE order_code = ?", Integer.class, code)).isZero();
    }

    // A package is added, listed with the order, re-carried and signed; signing reaches the logistics status scene.
    @Test
    void packageLifecycle() {
        String code = "OPTPKG" + SEQ.incrementAndGet();
        seedOrder(code, 1060);

        // The add answer's data is the new package id, used by the later calls.
        Long pkg = post("/soPackage/add", Map.of("orderCode", code, "packageCode", "P" + code, "packageStatus", 3000,
                "deliveryCompanyId", "SF", "deliveryCompanyName", "SF", "deliveryExpressNbr", "SF1")).getLong("data");
        // Paged search with item data filtered by order code; total 1 is the package just added.
        JSONObject page = post("/soPackage/listPageWithItem", Map.of("filters", Map.of("orderCode", code), "currentPage", 1, "itemsPerPage", 10));
        assertThat(page.getJSONObject("data").getLong("total")).isEqualTo(1);
        // This listing runs as merchant 10001, the seeded merchant, through X-Merchant-Ids instead
        // of the user and company headers of call.
        HttpHeaders merchantUser = new HttpHeaders();
        merchantUser.setContentType(MediaType.APPLICATION_JSON);
        merchantUser.set("X-Merchant-Ids", "10001");
        JSONObject listed = JSON.parseObject(rest.exchange("/soPackage/listPage", HttpMethod.POST, new HttpEntity<>(JSON.toJSONString(
                Map.of("filters", Map.of("orderCode", code), "currentPage", 1, "itemsPerPage", 10)), merchantUser), String.class).getBody());
        assertThat(listed.getJSONObject("data").getJSONArray("listObj").getJSONObject(0).getLong("id")).isEqualTo(pkg);
        // Changes the carrier from SF to YTO and the number from SF1 to YT2, which the row check
        // below confirms.
        assertThat(post("/soPackage/updateExpressComAndNbr", Map.of("id", pkg, "deliveryCompanyId", "YTO", "deliveryCompanyName", "YTO",
                "deliveryExpressNbr", "YT2")).getString("code")).isEqualTo("0");
        // Signing sets package status 3040, which also appears as the only package status row.
        assertThat(post("/soPackage/updateStatusForSign", Map.of("id", pkg, "packageCode", "P" + code, "packageStatus", 3040))
                .getString("code")).isEqualTo("0");

        // queryForMap keys are the selected column names.
        Map<String, Object> row = oms().queryForMap("SELECT package_status, delivery_express_nbr, delivery_company_id FROM so_package WHERE id = ?", pkg);
        assertThat(row).containsEntry("package_status", 3040).containsEntry("delivery_express_nbr", "YT2").containsEntry("delivery_company_id", "YTO");
        assertThat(oms().queryForList("SELECT status_code FROM oms_status WHERE union_bu_id = ? AND bu_type = 'OMS_STATUS_PACKAGE_STATUS'",
                Integer.class, pkg)).containsExactly(3040);
    }

    // Shipping without warehouse packs the lines and moves the order to delivered.
    @Test
    void confirmSendShipsTheOrder() {
        String code = "OPTSND" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1050);

        // Ships the line's full count of 2 pieces with tracking number SF9.
        assertThat(post("/soPackage/confirmSend", Map.of("orderCode", code, "deliveryCompanyId", "SF", "deliveryCompanyName", "SF",
                "deliveryExpressNbr", "SF9", "itemVOList", List.of(Map.of("id", id + 1, "deliveryNum", 2)))).getString("code")).isEqualTo("0");

        assertThat(orderStatus(code)).isEqualTo(1060);
        assertThat(oms().queryForObject("SELECT delivery_express_nbr FROM so_package WHERE order_code = ?", String.class, code)).isEqualTo("SF9");
        assertThat(oms().queryForObject("SELECT product_item_out_num FROM so_package_item WHERE order_code = ?", Integer.class, code)).isEqualTo(2);
        assertThat(oms().queryForObject("SELECT un_delivery_num FROM so_item WHERE id = ?", Integer.class, id + 1)).isZero();
        // allToDo answers true once all of the line's pieces are packed.
        assertThat(post("/soPackage/allToDo", Map.of("orderCode", code)).getBoolean("data")).isTrue();
        // queryForObject needs exactly one package for the order, which the single confirmSend
        // call produced.
        String pkg = oms().queryForObject("SELECT package_code FROM so_package WHERE order_code = ?", String.class, code);
        JSONObject lines = post("/soPackageItem/listPage", Map.of("filters", Map.of("packageCode", pkg), "currentPage", 1, "itemsPerPage", 10));
        // Amount 10 is the line's 2 pieces at 5 each.
        assertThat(lines.getJSONObject("data").getJSONArray("listObj").getJSONObject(0).getBigDecimal("productItemAmount")).isEqualByComparingTo("10");
        // The line keeps its sale price, so it is listed with its amount without its order line.
        oms().update("DELETE FROM so_item WHERE id = ?", id + 1);
        // Same query after the order line row is deleted, to show the amount does not depend on
        // it.
        lines = post("/soPackageItem/listPage", Map.of("filters", Map.of("packageCode", pkg), "currentPage", 1, "itemsPerPage", 10));
        assertThat(lines.getJSONObject("data").getJSONArray("listObj").getJSONObject(0).getBigDecimal("productItemAmount")).isEqualByComparingTo("10");
    }

    // The ERP shipment confirm is signed with the seeded credentials and answered by the ERP, which refuses a tracking number twice.
    @Test
    void erpShipmentConfirmIsAnsweredByTheErp() {
        String code = "OPTERP" + SEQ.incrementAndGet();
        seedOrder(code, 1060);
        // The tracking number "SF" + code keeps it unique per test, so the repeat below is refused
        // only because of this test's own first call.
        Map<String, Object> shipment = Map.of("orderCode", code, "customerCode", "CU1",
                "packages", List.of(Map.of("packageCode", "P" + code, "deliveryCompanyName", "SF", "deliveryExpressNbr", "SF" + code)));

        assertThat(post("/soPackage/b2cConfirmShiped", shipment).getString("code")).isEqualTo("0");
        // The request recorded on the ERP side carries app key oms-ck-erp.
        assertThat(stub.queryForObject("SELECT app_key FROM b2c_confirm_shiped WHERE order_code = ?", String.class, code)).isEqualTo("oms-ck-erp");
        // Sending the same shipment again answers a message containing "already confirmed".
        assertThat(post("/soPackage/b2cConfirmShiped", shipment).getString("message")).contains("already confirmed");
    }

    // A delivery sheet ships each listed order with the carrier and tracking number of its row.
    @Test
    void importDeliveryShipsListedOrders() throws Exception {
        String code = "OPTIMP" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1050);
        // Express config for carrier YTO of merchant 10001, the carrier named in the sheet row.
        oms().update("INSERT INTO merchant_express_config (id, delivery_company_id, delivery_company_name, is_available, merchant_id, company_id,"
                + " is_deleted) VALUES (?, 'YTO', 'YTO', 1, 10001, 2915, 0)", id + 2);
        // Header row plus one data row. The form fields give sys source G3TEST and the merchant
        // and store of the seeded order.
        JSONObject answer = upload("/soPackage/importDelivery", "fileData",
                new String[][] {{"orderCode", "deliveryCompanyId", "deliveryCompanyName", "deliveryExpressNbr"}, {code, "YTO", "YTO", "YT" + id}},
                Map.of("sysSourceCode", "G3TEST", "merchantId", "10001", "merchantName", "M", "storeId", "20001", "storeName", "S"));
        assertThat(answer.getString("code")).isEqualTo("0");

        // The import ships after its answer, so the order status is polled until 1060.
        assertThat(await(() -> orderStatus(code), s -> s == 1060)).isEqualTo(1060);
        assertThat(oms().queryForObject("SELECT delivery_express_nbr FROM so_package WHERE order_code = ?", String.class, code)).isEqualTo("YT" + id);
    }

    // A DO sheet ships the listed DO lines when carrier, delivery method and receiver area are known.
    @Test
    void importDoShipsTheDo() throws Exception {
        String code = "OPTDOI" + SEQ.incrementAndGet();
        long id = seedShippableDo(code);

        JSONObject answer = upload("/do/importData", "file", new String[][] {
                {"lineNo", "doCode", "orderCode", "code", "orderDeliveryMethodId", "deliveryCompanyId", "deliveryExpressNbr", "goodReceiverName",
                        "goodReceiverMobile", "goodReceiverProvince", "goodReceiverCity", "goodReceiverArea", "goodReceiverAddress"},
                {"1", "D" + code, code, "C" + code, "S" + code, "YTO", "YT" + id, "Li", "13800000000", "北京市", "北京市", "朝阳区", "Road 1"}}, Map.of());
        assertThat(answer.getString("code")).isEqualTo("0");

        // The DO status is polled until 2030, since the import ships after answering.
        assertThat(await(() -> oms().queryForObject("SELECT status FROM do WHERE id = ?", Integer.class, id + 5), st -> st == 2030)).isEqualTo(2030);
        assertThat(oms().queryForObject("SELECT undelivered_num FROM do_item WHERE id = ?", Integer.class, id + 6)).isZero();
        assertThat(oms().queryForMap("SELECT delivery_express_nbr, delivery_company_name FROM so_package WHERE order_code = ?", code))
                .containsEntry("delivery_express_nbr", "YT" + id).containsEntry("delivery_company_name", "YTO");
    }

    /** An order at 1050 with a DO of merchant 10001 whose line 1 is "C" + code, its delivery method "S" + code and carrier YTO. */
    private long seedShippableDo(String code) {
        long id = seedOrder(code, 1050);
        // seedDo runs after seedOrder because it updates the order's line.
        seedDo(id, code);
        // Merchant 10001 matches the merchant of the express config below.
        oms().update("UPDATE do SET merchant_id = 10001 WHERE id = ?", id + 5);
        // Line number 1 and code "C" + code are what an import row names to pick this DO line.
        oms().update("UPDATE do_item SET line_no = 1, code = ? WHERE id = ?", "C" + code, id + 6);
        // Delivery method with shipping code "S" + code at id + 2.
        oms().update("INSERT INTO distribution_mode_item (id, distribution_mode, is_available, shipping_code, company_id, is_deleted)"
                + " VALUES (?, 'express', 1, ?, 2915, 0)", id + 2, "S" + code);
        // Express config at id + 3, since id + 2 is taken by the delivery method.
        oms().update("INSERT INTO merchant_express_config (id, delivery_company_id, delivery_company_name, is_available, merchant_id, company_id,"
                + " is_deleted) VALUES (?, 'YTO', 'YTO', 1, 10001, 2915, 0)", id + 3);
        return id;
    }

    // The older DO import (/do/import) hands the sheet's rows on and ships the DO; its task finishes.
    @Test
    void doImportTaskShipsTheSheet() throws Exception {
        String code = "OPTDOJ" + SEQ.incrementAndGet();
        long id = seedShippableDo(code);

        // The same row as the /do/importData test, under Chinese column headers and the part name
        // fileData.
        JSONObject answer = upload("/do/import", "fileData", new String[][] {
                {"行号", "交货单号", "订单编号", "商品编码", "配送方式编码", "配送商编码", "快递单号", "收货人姓名", "收货人手机", "省", "市", "区", "详细地址"},
                {"1", "D" + code, code, "C" + code, "S" + code, "YTO", "YT" + id, "Li", "13800000000", "北京市", "北京市", "朝阳区", "Road 1"}}, Map.of());
        assertThat(answer.getString("code")).isEqualTo("0");

        assertThat(await(() -> oms().queryForObject("SELECT status FROM do WHERE id = ?", Integer.class, id + 5), st -> st == 2030)).isEqualTo(2030);
        // The answer's data is the import task's id in so_export_task_schedule; it is polled until
        // its status passes 1 and then must be 2.
        assertThat(await(() -> oms().queryForObject("SELECT task_status FROM so_export_task_schedule WHERE id = ?", Integer.class, answer.getLong("data")),
                st -> st != null && st > 1)).isEqualTo(2);
    }

    // A DO that is not in the accepted status ships none of its lines, also from later rows of the sheet.
    @Test
    void doImportShipsNoLineOfADoNotAccepted() throws Exception {
        String code = "OPTDOS" + SEQ.incrementAndGet();
        long id = seedShippableDo(code);
        // Moves the DO from the seeded 2000 to 1000.
        oms().update("UPDATE do SET status = 1000 WHERE id = ?", id + 5);
        // A second line (id + 7) of the same DO with line number 2 and the same code.
        oms().update("INSERT INTO do_item (id, do_code, order_code, so_item_id, mp_id, product_item_num, undelivered_num, product_item_amount,"
                + " warehouse_id, company_id, is_deleted, create_time, line_no, code) VALUES (?, ?, ?, ?, 30001, 2, 2, 10, 40001, 2915, 0, NOW(), 2, ?)",
                id + 7, "D" + code, code, id + 1, "C" + code);

        JSONObject answer = upload("/do/import", "fileData", new String[][] {
                {"行号", "交货单号", "订单编号", "商品编码", "配送方式编码", "配送商编码", "快递单号", "收货人姓名", "收货人手机", "省", "市", "区", "详细地址"},
                {"1", "D" + code, code, "C" + code, "S" + code, "YTO", "YT" + id, "Li", "13800000000", "北京市", "北京市", "朝阳区", "Road 1"},
                {"2", "D" + code, code, "C" + code, "S" + code, "YTO", "YT" + id, "Li", "13800000000", "北京市", "北京市", "朝阳区", "Road 1"}}, Map.of());
        // Waits only for the task to end, whatever its final status, before checking that nothing
        // shipped.
        assertThat(await(() -> oms().queryForObject("SELECT task_status FROM so_export_task_schedule WHERE id = ?", Integer.class, answer.getLong("data")),
                st -> st != null && st > 1)).isGreaterThan(1);

        // Both lines keep all 2 pieces undelivered; the values are equal, so row order does not
        // matter.
        assertThat(oms().queryForList("SELECT undelivered_num FROM do_item WHERE do_code = ?", Integer.class, "D" + code)).containsExactly(2, 2);
        assertThat(oms().queryForObject("SELECT status FROM do WHERE id = ?", Integer.class, id + 5)).isEqualTo(1000);
    }

    // A DO is found by code, listed with its delivered count and its remark changed.
    @Test
    void deliveryOrderQueriesAndRemark() {
        String code = "OPTDO" + SEQ.incrementAndGet();
        long id = seedOrder(code, 1050);
        seedDo(id, code);
        // 1 of the line's 2 pieces left undelivered, so the listed deliveredNum is 2 - 1 = 1.
        oms().update("UPDATE do_item SET undelivered_num = 1 WHERE id = ?", id + 6);

        // A GET with the code in the query string and no body.
        assertThat(call(HttpMethod.GET, "/do/getByDoCode?doCode=D" + code, null, 1).getJSONObject("data").getString("orderCode")).isEqualTo(code);
        JSONObject page = post("/do/listPage", Map.of("filters", Map.of("orderCode", code), "currentPage", 1, "itemsPerPage", 10));
        assertThat(page.getJSONObject("data").getJSONArray("listObj").getJSONObject(0).getInteger("deliveredNum")).isEqualTo(1);
        assertThat(post("/do/updateRemark", Map.of("id", id + 5, "doRemark", "urgent")).getString("code")).isEqualTo("0");
        assertThat(post("/doItem/list", Map.of("filters", Map.of("doCode", "D" + code))).getJSONArray("data")).hasSize(1);
        // The DO line reports order line id + 1 as set by seedDo.
        assertThat(call(HttpMethod.GET, "/doItem/get?id=" + (id + 6), null, 1).getJSONObject("data").getLong("soItemId")).isEqualTo(id + 1);
        assertThat(oms().queryForObject("SELECT do_remark FROM do WHERE id = ?", String.class, id + 5)).isEqualTo("urgent");
    }

    // Shipping a whole DO finishes it and packs its lines; a cancelled DO gives its lines back and cannot be cancelled again.
    @Test
    void deliveryOrderShipmentAndCancel() {
        String shipped = "OPTDOS" + SEQ.incrementAndGet();
        String cancelled = "OPTDOC" + SEQ.incrementAndGet();
        long s = seedOrder(shipped, 1050);
        long c = seedOrder(cancelled, 1050);
        seedDo(s, shipped);
        seedDo(c, cancelled);

        // Ships both pieces of DO line s + 6 as one item of the whole DO.
        assertThat(post("/do/confirmDelivery", Map.of("id", s + 5, "doCode", "D" + shipped, "orderCode", shipped, "warehouseId", 40001,
                "itemList", List.of(Map.of("id", s + 6, "soItemId", s + 1, "orderCode", shipped, "doCode", "D" + shipped, "deliveringNum", 2,
                        "productItemNum", 2, "productItemAmount", 10))))
                .getString("code")).isEqualTo("0");
        assertThat(oms().queryForObject("SELECT status FROM do WHERE id = ?", Integer.class, s + 5)).isEqualTo(2030);
        assertThat(oms().queryForObject("SELECT undelivered_num FROM do_item WHERE id = ?", Integer.class, s + 6)).isZero();
        assertThat(oms().queryForObject("SELECT product_item_out_num FROM so_package_item WHERE order_code = ?", Integer.class, shipped)).isEqualTo(2);

        // cancelDo is a GET taking the DO code.
        assertThat(call(HttpMethod.GET, "/do/cancelDo?doCode=D" + cancelled, null, 1).getString("code")).isEqualTo("0");
        assertThat(oms().queryForObject("SELECT status FROM do WHERE id = ?", Integer.class, c + 5)).isEqualTo(9000);
        // seedDo had set un_do_num to 0; the cancel returns the DO's 2 pieces to the line.
        assertThat(oms().queryForObject("SELECT un_do_num FROM so_item WHERE id = ?", Integer.class, c + 1)).isEqualTo(2);
        // Cancelling the already cancelled DO in a batch answers code 080096.
        assertThat(post("/do/batchCancelDo", Map.of("doCodeList", List.of("D" + cancelled))).getString("code")).isEqualTo("080096");
    }

    /** A paid online order (company 2915, store 20001) of the type and channel with one line of 2 pieces frozen in the stock centre. */
    private String seedPaidOrder(int type, String sysSource, int isRx) {
        // The code embeds the type, e.g. OPTTYPE101-<n>, while the row id comes from a separate
        // draw of SEQ.
        String code = "OPTTYPE" + type + "-" + SEQ.incrementAndGet();
        long id = SEQ.addAndGet(10);
        // Status 1020 with the given order type, sys source and is_rx; the other columns match
        // seedOrder.
        oms().update("INSERT INTO so (id, order_code, order_status, channel_mode, sys_source, company_id, is_deleted, is_leaf, parent_order_code,"
                + " user_id, merchant_id, store_id, order_type, order_source, order_payment_type, order_payment_status, order_amount,"
                + " order_delivery_fee, product_amount, order_give_points, is_rx, create_time, order_create_time)"
                + " VALUES (?, ?, 1020, 'B2C', ?, 2915, 0, 1, '0', ?, 10001, 20001, ?, 0, 1, 3, 10, 0, 10, 0, ?, NOW(), NOW())",
                id, code, sysSource, id, type, isRx);
        // Product, merchant product and store product ids are all the order id, with 2 pieces
        // frozen and warehouse_type 2.
        oms().update("INSERT INTO so_item (id, order_code, item_status, mp_id, store_mp_id, product_id, product_item_num, un_do_num,"
                + " un_delivery_num, frozen_virtal_stock_num, product_price_sale, product_item_amount, company_id, is_deleted, user_id,"
                + " merchant_id, store_id, product_cname, warehouse_type) VALUES (?, ?, 1020, ?, ?, ?, 2, 2, 2, 2, 5, 10, 2915, 0, ?, 10001, 20001, 'item', 2)",
                id + 1, code, id, id, id, id);
        // One payment row on channel 1 with payment number "PAY" + code.
        oms().update("INSERT INTO so_orderpay_fllow (id, order_code, payment_no, payment_channel, company_id, is_deleted) VALUES (?, ?, ?, 1, 2915, 0)",
                id + 2, code, "PAY" + code);
        // The product row the flow looks up, at the same id as the line's product.
        stub.update("INSERT INTO stub_merchant_product (id, mp_id, product_id, merchant_id, store_id, code, chinese_name, type, sale_price_with_tax,"
                + " market_price) VALUES (?, ?, ?, 10001, 20001, ?, 'item', 1, 5, 5)", id, id, id, "P" + id);
        // Stock of 50 with the line's 2 pieces frozen.
        stub.update("INSERT INTO stub_virtual_stock (store_id, mp_id, stock_num, frozen_num) VALUES (20001, ?, 50, 2)", id);
        return code;
    }

    /** Starts the flow of the order's type as order creation does, and answers the nodes it passed. */
    private List<String> runTypeFlow(String code, int type) throws Exception {
        // The order type is passed as a string and maps to a flow name, which SoFlow.get turns
        // into the flow to start.
        String flow = soTypeService.getOrderFlow(String.valueOf(type));
        // Always started through the manager of channel code 110001, whatever the order's sys
        // source. The track is read right after without polling, so the run must have finished by
        // the time the call returns.
        FlowManagerHolder.getByChannelCode("110001").startFlowSync(code, SoFlow.get(flow));
        // Ordered by id, so the nodes come back in the order the run recorded them.
        return oms().queryForList("SELECT node FROM flow_run_track WHERE flow_code = ? AND flow = ? ORDER BY id", String.class, code, flow);
    }

    // A paid order of each seeded type runs its type's flow to its end.
    @Test
    void paidOrderOfEachSeededTypeRunsItsFlowToTheEnd() throws Exception {
        // Each of the four types gets its own order. as() names the failing type in the assertion
        // message.
        for (int type : new int[] {101, 102, 104, 108}) {
            assertThat(runTypeFlow(seedPaidOrder(type, "110001", 0), type)).as("type %d", type).endsWith("SO_DONE", "END");
        }
    }

    // IS_RX_CHECK: a prescription order waits at RX_WAIT for its review.
    @Test
    void prescriptionOrderWaitsForItsReview() throws Exception {
        // is_rx 1 is the only difference from the other type 101 orders.
        String code = seedPaidOrder(101, "110001", 1);

        assertThat(runTypeFlow(code, 101)).endsWith("IS_RX_CHECK", "RX_WAIT");
        // The task stays at status 1 and no so_error row is written, so the stop at RX_WAIT is not
        // an error.
        assertThat(oms().queryForObject("SELECT status FROM flow_task WHERE flow_code = ?", Integer.class, code)).isEqualTo(1);
        assertThat(oms().queryForObject("SELECT COUNT(*) FROM so_error WHERE order_code = ?", Integer.class, code)).isZero();
    }

    // O2O_AUTO_GEN_PACKAGE: an order of the seeded O2O channel, to be delivered, is packaged by the no-warehouse flow.
    @Test
    void o2oChannelOrderIsAutoPackaged() throws Exception {
        String code = seedPaidOrder(101, "210001", 0);
        // Status 1050 and push source 210001 are set before the flow starts.
        oms().update("UPDATE so SET order_status = 1050, push_source = '210001' WHERE order_code = ?", code);

        assertThat(runTypeFlow(code, 101)).endsWith("SO_DONE", "END");
        // Exactly one package is created for the order.
        assertThat(oms().queryForObject("SELECT COUNT(*) FROM so_package WHERE order_code = ?", Integer.class, code)).isEqualTo(1);
    }
}
