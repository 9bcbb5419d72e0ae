/*
 * Drives after-sale features of the running application over HTTP on a random port, and seeds
 * orders, channel returns and return rows directly with JdbcTemplate when a test needs a fixed
 * starting state. The tests cover whether a channel's return config allows a return or a partial
 * return, and how an automation config's trigger minutes set a new return's deadline and show on
 * the return list. They also cover adding, editing, listing and deleting refund records,
 * re-queuing a handled channel return, and exporting channel return lines to xlsx. The last test
 * lists a multi-channel return config through the service with a session set by hand. Every id and
 * code comes from one clock-seeded counter, so values are unique within a run.
 */
package com.calvatro.oms.backend.aftersale;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.model.po.SoReturnConfigPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnConfigVO;
import com.calvatro.oms.backend.order.service.SoReturnConfigService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.project.support.session.UserSession;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;

import java.io.ByteArrayInputStream;
import java.util.Date;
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
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/** Channel pre-returns, refund records, after-sale channels and after-sale automation. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AfterSaleConfigTest {

    /**
     * Seeds the shared counter from the clock. If the millisecond clock modulo 1,000,000,000 is
     * 123,456,789, the start value is 123,456,789,800 and the first incrementAndGet returns
     * 123,456,789,801. Every row id and every ASCT code in this class is drawn from this one
     * static counter, so no two tests in a run reuse a value.
     */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 1000 + 800);

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    @Qualifier("dataSource")
    private DataSource dataSource;

    @Autowired
    private SoReturnConfigService soReturnConfigService;

    /**
     * Posts the body as JSON with the same company id, 2915, that the rows seeded below carry in
     * company_id, and returns the raw response map; tests then read its "code" and "data" entries.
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
     * Wraps the filters as page 1 with up to 10 items and unwraps "data", from which tests read
     * "listObj" or "total".
     */
    private Map<String, Object> page(String url, Map<String, Object> filters) {
        return (Map<String, Object>) post(url, Map.of("currentPage", 1, "itemsPerPage", 10, "filters", filters)).get("data");
    }

    /** A paid, undelivered order with one line of 2 pieces on the given channel; returns the line id. */
    private long seedOrder(String orderCode, String channel) {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // The line takes this value and the order row takes the next one, so the two ids are
        // consecutive and distinct.
        long itemId = IDS.incrementAndGet();
        // The channel is stored as sys_source, which ties the order to that channel's configs. The
        // order amount of 20.00 equals the line's 2 pieces at 10.00, and parent_order_code is the
        // order's own code.
        jdbc.update("INSERT INTO so (id, order_code, parent_order_code, order_status, sys_source, order_payment_type, order_payment_status, is_leaf,"
                + " order_type, order_source, order_amount, product_amount, order_delivery_fee, company_id, is_deleted, version_no, create_time, update_time)"
                + " VALUES (?, ?, ?, 1020, ?, 1, 3, 1, 101, 1, 20.00, 20.00, 0, 2915, 0, 0, NOW(), NOW())", IDS.incrementAndGet(), orderCode, orderCode, channel);
        // Ordered, undelivered and not-yet-handled counts are all 2, so apply may ask for either 1
        // piece or both.
        jdbc.update("INSERT INTO so_item (id, order_code, mp_id, product_cname, product_item_num, un_delivery_num, un_do_num, product_item_amount,"
                + " product_price_sale, company_id, is_deleted, version_no, create_time, update_time)"
                + " VALUES (?, ?, 5001, 'goods', 2, 2, 2, 20.00, 10.00, 2915, 0, 0, NOW(), NOW())", itemId, orderCode);
        return itemId;
    }

    /**
     * Builds a one-return batchAdd request of type 1, priced at 10 per piece to match the seeded
     * line. For example, num 2 gives an applyReturnAmount of 20 on both the return and its single
     * line.
     */
    private Map<String, Object> apply(String orderCode, long itemId, int num) {
        return post("/soReturn/batchAdd", List.of(Map.of("orderCode", orderCode, "type", 1, "applyReturnAmount", num * 10,
                "returnItems", List.of(Map.of("soItemId", itemId, "productItemNum", num, "returnProductItemNum", num, "applyReturnAmount", num * 10)))));
    }

    @Test
    void channelConfigDecidesWhetherAndHowReturnsAreCreated() {
        // Each test draws its own channel code from the counter, so configs made here never meet
        // another test's orders.
        String channel = "ASCT" + IDS.incrementAndGet();
        // Allows creating returns but not partial ones; the same map is reused below as the delete
        // request.
        Map<String, Object> cfg = Map.of("isSupportCreateReturnBill", 1, "isSupportPartReturn", 0, "channelList", List.of(Map.of("channelCode", channel)));
        assertThat(post("/createReturnChannelConfig/add", cfg)).containsEntry("code", "0");
        Map<String, Object> saved = (Map<String, Object>) rest.getForObject("/createReturnChannelConfig/getConfigByChannelCode?channelCode=" + channel, Map.class)
                .get("data");
        // isValid was not sent in the add call, and the stored config is expected to hold 0 for
        // it.
        assertThat(saved).containsEntry("isSupportPartReturn", 0).containsEntry("isValid", 0);

        String orderCode = "ASCT" + IDS.incrementAndGet();
        long itemId = seedOrder(orderCode, channel);
        // Partial return is off, so asking for 1 of the line's 2 pieces is expected to fail with
        // code 071002.
        assertThat(apply(orderCode, itemId, 1).get("code")).isEqualTo("071002");

        // With the channel's config deleted, even a return of both pieces is expected to be
        // refused, this time with code 071001.
        assertThat(post("/createReturnChannelConfig/delete", cfg)).containsEntry("code", "0");
        assertThat(apply(orderCode, itemId, 2).get("code")).isEqualTo("071001");
    }

    @Test
    void automationTimerSetsTheAuditDeadlineOfNewReturnsOfItsChannel() {
        String channel = "ASCT" + IDS.incrementAndGet();
        // This channel allows partial returns, so the 1-piece apply below can succeed; the add
        // result itself is not checked.
        post("/createReturnChannelConfig/add", Map.of("isSupportPartReturn", 1, "channelList", List.of(Map.of("channelCode", channel))));
        // Minutes are sent as strings and read back as strings. The new config's id comes back in
        // "data" and is used for get and delete.
        Map<String, Object> added = post("/soAutoConfig/add", Map.of("type", 3, "returnType", "1", "appChannels", channel, "triggerAfterMinutes", "30"));
        Object configId = added.get("data");
        assertThat(((Map<String, Object>) rest.getForObject("/soAutoConfig/get?id=" + configId, Map.class).get("data")))
                .containsEntry("returnType", "1").containsEntry("triggerAfterMinutes", "30");

        String orderCode = "ASCT" + IDS.incrementAndGet();
        assertThat(apply(orderCode, seedOrder(orderCode, channel), 1)).containsEntry("code", "0");
        // The deadline is read straight from so_return, because the check compares it with the
        // clock.
        Date deadline = new JdbcTemplate(dataSource).queryForObject("SELECT deadline_time FROM so_return WHERE order_code = ?", Date.class, orderCode);
        // Expects now plus 30 minutes, within 120,000 ms; the slack covers the time between the
        // apply call and this line.
        assertThat(deadline).isCloseTo(new Date(System.currentTimeMillis() + 30 * 60_000L), 120_000L);
        // The listed return also carries its channel config's trigger minutes, as the string "30".
        assertThat((List<Map<String, Object>>) page("/soReturn/listPage", Map.of("orderCode", orderCode)).get("listObj"))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("triggerAfterMinutes", "30"));

        // Delete takes a list of ids, here only the config created above.
        assertThat(post("/soAutoConfig/delete", List.of(configId))).containsEntry("code", "0");
    }

    @Test
    void refundRecordsCanBeAddedFoundEditedAndDeleted() {
        String returnCode = "ASCT" + IDS.incrementAndGet();
        // The return code doubles as the order code; the new record's id comes back in "data" for
        // update and delete.
        Object id = post("/refundment/add", Map.of("orderCode", returnCode, "returnCode", returnCode, "refundmentStatus", 1, "amount", "5.00")).get("data");
        assertThat(post("/refundment/update", Map.of("id", id, "refundmentStatus", 2))).containsEntry("code", "0");
        // Filtering by the return code must find exactly one record, and that record must show the
        // updated status 2.
        assertThat((List<Map<String, Object>>) page("/refundment/listPage", Map.of("returnCode", returnCode)).get("listObj"))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("refundmentStatus", 2));
        assertThat(post("/refundment/delete", List.of(id))).containsEntry("code", "0");
        // After the delete, the same filter must report a total of 0.
        assertThat(page("/refundment/listPage", Map.of("returnCode", returnCode))).containsEntry("total", 0);
    }

    @Test
    void handledChannelReturnIsQueuedAgainByReHandle() {
        String outRefundId = "ASCT" + IDS.incrementAndGet();
        // Created already handled (isHandled 1); the line below is linked to it by outRefundId,
        // not by this id.
        Object id = post("/preSoReturn/add", Map.of("outRefundId", outRefundId, "outTid", outRefundId, "isHandled", 1)).get("data");
        post("/preSoReturnItem/add", Map.of("outRefundId", outRefundId, "num", 1));
        assertThat(page("/preSoReturn/listPage", Map.of("outRefundId", outRefundId))).containsEntry("total", 1);
        assertThat(page("/preSoReturnItem/listPage", Map.of("outRefundId", outRefundId))).containsEntry("total", 1);

        assertThat(post("/preSoReturn/reHandle", Map.of("id", id))).containsEntry("code", "0");
        // reHandle is expected to reset is_handled to 0, which is read directly from the table.
        assertThat(new JdbcTemplate(dataSource).queryForObject("SELECT is_handled FROM pre_so_return WHERE id = ?", Integer.class, id)).isZero();
    }

    @Test
    void channelReturnsAndTheirLinesAreUpdatedAndExportedWithTheirAmounts() throws Exception {
        String outRefundId = "ASCT" + IDS.incrementAndGet();
        long id = IDS.incrementAndGet();
        long itemId = IDS.incrementAndGet();
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // Rows are inserted with known ids so the update calls can address them; price, total_fee
        // and refund_fee all start at 9.50.
        jdbc.update("INSERT INTO pre_so_return (id, out_refund_id, out_tid, company_id, is_deleted, version_no) VALUES (?, ?, ?, 2915, 0, 0)", id, outRefundId, outRefundId);
        jdbc.update("INSERT INTO pre_so_return_item (id, out_refund_id, num, price, total_fee, refund_fee, sku, ext_info, application_auth_id, company_id, is_deleted,"
                + " version_no) VALUES (?, ?, 1, 9.50, 9.50, 9.50, '红色', '{}', 'auth1', 2915, 0, 0)", itemId, outRefundId);
        // Each update sends only the id and the field being changed.
        assertThat(post("/preSoReturn/update", Map.of("id", id, "reason", "破损"))).containsEntry("code", "0");
        assertThat(post("/preSoReturnItem/update", Map.of("id", itemId, "refundFee", "8.00"))).containsEntry("code", "0");
        assertThat(jdbc.queryForObject("SELECT reason FROM pre_so_return WHERE id = ?", String.class, id)).isEqualTo("破损");

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-Company-Id", "2915");
        // Only the company header is sent here, and the response bytes are read as an xlsx
        // workbook.
        byte[] file = rest.postForObject("/preSoReturnItem/export", new HttpEntity<>(Map.of("outRefundId", outRefundId), headers), byte[].class);
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(file))) {
            // Sheet 0, row 1: the first data row below the header row.
            Row row = book.getSheetAt(0).getRow(1);
            DataFormatter text = new DataFormatter();
            // DataFormatter gives each cell's displayed text, so 9.50 reads "9.5" and the refund
            // fee updated to 8.00 reads "8". Columns 3 to 5 hold the two 9.50 amounts and the
            // refund fee, and columns 8 to 10 hold sku, ext_info and application_auth_id; columns
            // 6 and 7 are not checked.
            assertThat(List.of(3, 4, 5, 8, 9, 10)).extracting(c -> text.formatCellValue(row.getCell(c)))
                    .containsExactly("9.5", "9.5", "8", "红色", "{}", "auth1");
        }
    }

    @Test
    void returnAndRefundTimerIsSavedAndShownOnItsReturns() {
        String channel = "ASCT" + IDS.incrementAndGet();
        // Return type "2" also carries return-logistics and automatic-inspection minutes, besides
        // a trigger of 45.
        Object configId = post("/soAutoConfig/add", Map.of("type", 3, "returnType", "2", "appChannels", channel, "triggerAfterMinutes", "45",
                "returnLogisticsMinutes", "1440", "automaticInspectionMinutes", "60")).get("data");
        // Both columns come back as strings, so the config stores these minutes as text.
        assertThat(new JdbcTemplate(dataSource).queryForMap("SELECT return_logistics_minutes, automatic_inspection_minutes FROM so_auto_config WHERE id = ?", configId))
                .containsEntry("return_logistics_minutes", "1440").containsEntry("automatic_inspection_minutes", "60");

        String orderCode = "ASCT" + IDS.incrementAndGet();
        seedOrder(orderCode, channel);
        // The return is inserted directly with sys_source set to the channel and type 2, so the
        // list must pick the trigger of 45 from that channel's config.
        new JdbcTemplate(dataSource).update("INSERT INTO so_return (id, return_code, order_code, sys_source, type, return_status, refund_status, apply_return_amount,"
                + " company_id, is_deleted, version_no, create_time, update_time) VALUES (?, ?, ?, ?, 2, 4010, 1, 10.00, 2915, 0, 0, NOW(), NOW())",
                IDS.incrementAndGet(), "R" + orderCode, orderCode, channel);
        assertThat((List<Map<String, Object>>) page("/soReturn/listPage", Map.of("orderCode", orderCode)).get("listObj"))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("triggerAfterMinutes", "45"));
    }

    @Test
    void returnConfigOfTwoChannelsIsListedForAnEmployeeOfOneOfThem() {
        // The service is called directly here, not over HTTP, so the session is built by hand:
        // user 1, company 2915, and only this one channel.
        String channel = "ASCT" + IDS.incrementAndGet();
        UserSession session = new UserSession();
        session.setUserId(1L);
        session.setCompanyId(2915L);
        ChannelInfoOutDTO auth = new ChannelInfoOutDTO();
        auth.setChannelCode(channel);
        session.getChannels().add(auth);
        SessionHelper.set(session);
        try {
            SoReturnConfigPO cfg = new SoReturnConfigPO();
            // Two comma-separated codes: the session's channel and a fresh one outside the
            // session.
            cfg.setChannelCode(channel + ",ASCT" + IDS.incrementAndGet());
            cfg.setReturnType(1);
            cfg.setReturnDays(7);
            Long id = soReturnConfigService.addWithTx(cfg);
            // A 100-row page is used so the new config is found among others. It must be listed
            // even though only one of its two channels belongs to the session.
            assertThat(soReturnConfigService.listSoReturnConfigPage(new PageQueryArgs(1, 100)).getList())
                    .extracting(SoReturnConfigVO::getId).contains(id);
        } finally {
            // Runs in finally so the session set above does not outlive the test, even when an
            // assertion fails.
            SessionHelper.clear();
        }
    }
}
