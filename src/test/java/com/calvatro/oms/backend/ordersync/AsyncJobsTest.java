/*
 * Exercises three background paths of the order service: the order export started over HTTP, the
 * delivery-order export run through DataExporter, and pushes to the message-centre topic. Each
 * test seeds its own rows through Seed. It starts the work, then reads the outcome back from a
 * database instead of from the call's return value. Export results are read from
 * so_export_task_schedule in the order database or data_task in the misc database. Pushes are
 * counted in the mq_message table behind the stub JdbcTemplate, filtered by topic and by the order
 * code in the body.
 */
package com.calvatro.oms.backend.ordersync;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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

/** Exports and pushes that run in the background. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AsyncJobsTest {

    @Autowired
    private DataSource dataSource;
    /**
     * Reads the stub tables where sent queue messages land; the helper below counts them by topic
     * and body text.
     */
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;
    /**
     * Separate database holding the data_task rows that DataExporter keeps for its jobs, so the
     * delivery export is checked here and not in the order database.
     */
    @Autowired
    @Qualifier("miscDataSource")
    private DataSource miscDataSource;
    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private DataExporter dataExporter;
    @Autowired
    private MessageCenterManageService messageCenterManageService;
    @Autowired
    private MessageProducerService messageProducerService;

    /**
     * Builds a fresh JdbcTemplate over the order database on each call; it holds no state, so
     * creating one per query is harmless.
     */
    private JdbcTemplate oms() {
        return new JdbcTemplate(dataSource);
    }

    /**
     * Counts message-centre messages whose body contains the order code anywhere; a code
     * containing % or _ would act as a LIKE wildcard and could match other bodies.
     */
    private int centreMessages(String orderCode) {
        return stub.queryForObject("SELECT COUNT(*) FROM mq_message WHERE topic = 'OMS_MSG_CENTER' AND body LIKE ?", Integer.class, "%" + orderCode + "%");
    }

    @Test
    void orderExportRunsInTheBackgroundAndFinishesTheTaskWithTheFile() throws Exception {
        // Derives a company id unlikely to clash with fixed seed data: for an id of 123456789 the
        // remainder is 456789, giving company 8456789; any non-negative id lands between 8,000,000
        // and 8,999,999.
        String company = String.valueOf(Seed.id() % 1_000_000L + 8_000_000L);
        String code = Seed.so(oms(), "G8EX", "company_id", Long.valueOf(company));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-User-Id", "8");
        headers.set("X-Company-Id", company);
        headers.set("X-Merchant-Ids", "10001");

        // The filter JSON is built by concatenation, so the order code goes into the body
        // unescaped; the same company header was used to seed the order.
        JSONObject out = JSONObject.parseObject(rest.postForObject("/so/export", new HttpEntity<>("{\"filters\":{\"orderNo\":\"" + code + "\"}}", headers), String.class));

        // The response's data field carries the id of the export task row polled below.
        long taskId = out.getLongValue("data");
        // The condition is passed as a lambda so it can be checked again rather than read once,
        // and the test passes only once task_status reads 2.
        assertThat(Seed.await(() -> oms().queryForObject("SELECT task_status FROM so_export_task_schedule WHERE id = ?", Integer.class, taskId) == 2)).isTrue();
        // Exactly one row is expected because the filter names a single seeded order, and the file
        // path must end in .xlsx.
        assertThat(oms().queryForMap("SELECT total_count, file_path FROM so_export_task_schedule WHERE id = ?", taskId))
                .containsEntry("total_count", 1).extractingByKey("file_path").asString().endsWith(".xlsx");
    }

    @Test
    void deliveryOrderExportHandlerWritesTheRowsOfTheOrder() throws Exception {
        String doCode = Seed.code("G8DE");
        Seed.insert(oms(), "do", Seed.row("id", Seed.id(), "do_code", doCode, "order_code", doCode, "status", 1, "store_id", 20001L,
                "company_id", 2915L, "is_deleted", 0, "create_time", new Date()));
        DataExportParam param = new DataExportParam("g8-do.xlsx");
        Map<String, Object> filters = new HashMap<>();
        filters.put("doCode", doCode);
        param.setParameters(filters);

        ExportContext ctx = dataExporter.exportData("doExport", param);

        // The context returned by exportData exposes the created DataTask under the key "task";
        // its id is the key into data_task.
        Long taskId = ((DataTask) ctx.get("task")).getId();
        JdbcTemplate misc = new JdbcTemplate(miscDataSource);
        assertThat(Seed.await(() -> misc.queryForObject("SELECT status FROM data_task WHERE id = ?", Integer.class, taskId) == 2)).isTrue();
        // A success_count of 1 ties the export to the one delivery order seeded above.
        assertThat(misc.queryForObject("SELECT success_count FROM data_task WHERE id = ?", Integer.class, taskId)).isEqualTo(1);
    }

    @Test
    void cancelledOrderPushGoesToTheMessageCentre() throws Exception {
        // Both orders share cancel operate type 1 and differ only in order_status, so any
        // difference in what gets pushed comes from the status.
        String merchantCancelled = Seed.so(oms(), "G8MM", "order_status", 9000, "order_cance_operate_type", 1);
        String notCancelled = Seed.so(oms(), "G8MN", "order_status", 1020, "order_cance_operate_type", 1);

        messageCenterManageService.pushMessage(merchantCancelled);
        messageCenterManageService.pushMessage(notCancelled);

        // Only the order seeded with status 9000 should yield one message; its body must carry
        // MERCHANT_CANCEL.
        assertThat(Seed.await(() -> centreMessages(merchantCancelled) == 1)).isTrue();
        assertThat(stub.queryForObject("SELECT body FROM mq_message WHERE topic = 'OMS_MSG_CENTER' AND body LIKE ?", String.class,
                "%" + merchantCancelled + "%")).contains("MERCHANT_CANCEL");
        // Checked once, without waiting, after the first order's message has already arrived; the
        // order with status 1020 must produce none.
        assertThat(centreMessages(notCancelled)).isZero();
    }

    @Test
    void messageCentrePushSendsTheNodeAndOrderOnTheQueue() {
        SoPO so = new SoPO();
        so.setOrderCode(Seed.code("G8MP"));
        so.setSysSource("110001");
        so.setOrderType(101);

        // The second argument is the node name joined with the order code.
        messageProducerService.omsMsgCenterPush("PAY_SUCCESS", "PAY_SUCCESS" + so.getOrderCode(), so, null, null);
        // Same order but an empty node name; since both calls share the order code, a count of
        // exactly one shows this call publishes nothing.
        messageProducerService.omsMsgCenterPush("", "x", so, null, null);

        // Read once with no wait, so the publish is expected to have finished before
        // omsMsgCenterPush returns.
        assertThat(centreMessages(so.getOrderCode())).isEqualTo(1);
    }
}
