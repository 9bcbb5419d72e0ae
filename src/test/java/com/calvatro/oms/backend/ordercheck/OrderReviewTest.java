/*
 * Drives the order audit queue, order exception records and third-party creation failures end to
 * end. Each test seeds rows straight into the order database through jdbc, calls the HTTP
 * endpoints through Api over the random-port TestRestTemplate, then checks the database or the
 * JSON reply. The misc template reads data_task in a second data source, where the export
 * endpoints record their background tasks. Order codes come from Api.unique and row ids from
 * Api.id, so tests do not collide on shared tables. The one shared seed, so_type 9300101, is
 * inserted with INSERT IGNORE, so calling the seeding helper repeatedly is harmless.
 */
package com.calvatro.oms.backend.ordercheck;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** Order audit queue, order exceptions and third-party creation failures. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderReviewTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * Bound to the "dataSource" bean; every seed and check against order tables goes through it.
     */
    private final JdbcTemplate jdbc;

    /**
     * Bound to "miscDataSource" and used only to read the data_task rows that the export endpoints
     * write.
     */
    private final JdbcTemplate misc;

    /**
     * Constructor injection lets both templates be final, and the qualifiers choose between the
     * two DataSource beans, which would otherwise be ambiguous by type.
     */
    @Autowired
    OrderReviewTest(@Qualifier("dataSource") DataSource oms, @Qualifier("miscDataSource") DataSource misc) {
        this.jdbc = new JdbcTemplate(oms);
        this.misc = new JdbcTemplate(misc);
    }

    /**
     * Seeds a company-1 order of type 101 at order_status 1030 with a so_audit row at status 1,
     * and returns its unique code.
     */
    private String orderToAudit() {
        String order = Api.unique("ORV");
        // The fixed id makes every call after the first a silent no-op instead of a duplicate-key
        // failure.
        jdbc.update("INSERT IGNORE INTO so_type (id, code, name, flow, company_id, is_deleted) VALUES (9300101, '101', 'normal', 'SO_NORMAL', 1, 0)"); // type 101 of company 1
        jdbc.update("INSERT INTO so (id, order_code, order_status, order_type, company_id, is_deleted) VALUES (?, ?, 1030, 101, 1, 0)", Api.id(), order);
        jdbc.update("INSERT INTO so_audit (id, order_code, status, reason, reason_type, company_id, is_deleted, create_time) VALUES (?, ?, 1, '1', '1', 1, 0, NOW())", Api.id(), order);
        return order;
    }

    /**
     * queryForObject throws unless exactly one row matches, so the company_id = 1 filter is what
     * keeps the company-2 audit row of the first test out of the result.
     */
    private Integer auditStatus(String order) {
        return jdbc.queryForObject("SELECT status FROM so_audit WHERE order_code = ? AND company_id = 1", Integer.class, order);
    }

    /**
     * Any flow_run row whose flow_code equals the order code counts as a started flow.
     */
    private boolean flowStarted(String order) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM flow_run WHERE flow_code = ?", Integer.class, order) > 0;
    }

    @Test
    void approvingAnAuditResumesTheOrderFlowAndABatchRejectDoesNot() throws Exception {
        Api api = new Api(rest);
        String approved = orderToAudit();
        String rejected1 = orderToAudit();
        String rejected2 = orderToAudit();
        // A second audit row for the same code under company 2 with status 2; the list below must
        // still show a single entry at status 1, so the endpoint has to scope to company 1.
        jdbc.update("INSERT INTO so_audit (id, order_code, status, company_id, is_deleted) VALUES (?, ?, 2, 2, 0)", Api.id(), approved); // another company's
        assertThat(Api.rows(api.post("/soAudit/listPage", "{\"page\":1,\"limit\":5,\"filters\":{\"orderCode\":\"" + approved + "\"}}")))
                .singleElement().satisfies(a -> assertThat(a).containsEntry("status", 1));

        // One order is approved singly with status 2, and the other two are rejected together with
        // status 3 in one batch call.
        assertThat(api.post("/soAudit/review", "{\"orderCode\":\"" + approved + "\",\"status\":2}").get("code")).isEqualTo("0");
        assertThat(api.post("/soAudit/reviewByOrderCodes", "{\"orderCodes\":[\"" + rejected1 + "\",\"" + rejected2 + "\"],\"status\":3}").get("code")).isEqualTo("0");

        assertThat(auditStatus(approved)).isEqualTo(2);
        assertThat(auditStatus(rejected1)).isEqualTo(3);
        assertThat(auditStatus(rejected2)).isEqualTo(3);
        // The approved order's flow check goes through Api.eventually, while the rejected order is
        // checked once and must show no flow_run row.
        assertThat(Api.eventually(() -> flowStarted(approved))).isTrue();
        assertThat(flowStarted(rejected1)).isFalse();
    }

    @Test
    void reviewWithoutStatusIsRefusedAndLeavesTheAuditPending() {
        Api api = new Api(rest);
        String order = orderToAudit();
        // With no status in the body the endpoint replies code "-1", and the audit row must keep
        // status 1.
        assertThat(api.post("/soAudit/review", "{\"orderCode\":\"" + order + "\"}").get("code")).isEqualTo("-1");
        assertThat(auditStatus(order)).isEqualTo(1);
    }

    @Test
    void orderExceptionsAreListedWithTheirOrderAndMarkedHandledThenPending() {
        Api api = new Api(rest);
        String order = Api.unique("ORV");
        long first = Api.id();
        long second = Api.id();
        // This so row supplies the order type and buyer name that the exception list is expected
        // to carry as soType and soUserName.
        jdbc.update("INSERT INTO so (id, order_code, order_status, order_type, user_name, company_id, is_deleted) VALUES (?, ?, 1020, 101, 'buyer', 1, 0)", Api.id(), order);
        jdbc.update("INSERT INTO so_error (id, order_code, status, type, error_type, error_reason, error_remark, company_id, is_deleted, create_time)"
                + " VALUES (?, ?, 0, 2, '3', '1', 'no stock', 1, 0, NOW()), (?, ?, 0, 2, '3', '1', 'no route', 1, 0, NOW())", first, order, second, order);

        // Both ids are handled with one remark; the list filtered on status 1 must then return
        // exactly these two, each carrying the remark and the handler name "checker".
        assertThat(api.post("/soError/handle", "{\"ids\":[" + first + "," + second + "],\"remark\":\"restocked\"}").get("code")).isEqualTo("0");
        assertThat(Api.rows(api.post("/soError/listPage", "{\"page\":1,\"limit\":5,\"filters\":{\"orderCode\":\"" + order + "\",\"status\":1}}")))
                .hasSize(2).allSatisfy(e -> assertThat(e).containsEntry("remark", "restocked").containsEntry("remarkUser", "checker")
                        .containsEntry("soType", 101).containsEntry("soUserName", "buyer"));

        // Reopening one id puts its status back to 0 but keeps the remarkUser set when it was
        // handled.
        assertThat(api.post("/soError/unhandle", "{\"id\":" + first + "}").get("code")).isEqualTo("0");
        Map<String, Object> reopened = Api.data(api.get("/soError/get?id=" + first));
        assertThat(reopened).containsEntry("status", 0).containsEntry("remarkUser", "checker");
        // A handle request without ids must fail with any code other than "0".
        assertThat(api.post("/soError/handle", "{\"remark\":\"x\"}").get("code")).isNotEqualTo("0");
    }

    @Test
    void orderExceptionExportNamesTheStatusTypeAndReason() throws Exception {
        Api api = new Api(rest);
        String order = Api.unique("ORV");
        // A single record at status 1 with type 2, error_type '3' and error_reason '99'; the
        // export is expected to write text labels for these coded values rather than the raw
        // numbers.
        jdbc.update("INSERT INTO so_error (id, order_code, status, type, error_type, error_reason, error_remark, company_id, is_deleted, create_time)"
                + " VALUES (?, ?, 1, 2, '3', '99', 'no stock', 1, 0, NOW())", Api.id(), order);

        // The filter travels in the query string as map[orderCode] while the body is an empty JSON
        // object, and the reply bytes are parsed as an xlsx workbook.
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(api.download("/soError/export?map[orderCode]=" + order, "{}")))) {
            // Row 0 of the first sheet holds headers, so the seeded record is row 1.
            Row row = book.getSheetAt(0).getRow(1);
            assertThat(row.getCell(0).getStringCellValue()).isEqualTo(order);
            assertThat(row.getCell(9).getStringCellValue()).isEqualTo("接口同步异常");
            assertThat(row.getCell(10).getStringCellValue()).isEqualTo("其他");
            assertThat(row.getCell(12).getStringCellValue()).isEqualTo("已处理");
        }
    }

    @Test
    void thirdPartyCreationFailuresAreMarkedHandledInABatch() {
        Api api = new Api(rest);
        String out = Api.unique("ORV");
        long first = Api.id();
        long second = Api.id();
        // Two failure rows share one out_order_code and channel 110001, both at so_status 0 with
        // different error texts.
        jdbc.update("INSERT INTO so_third_log (id, out_order_code, channel_code, so_error, so_status, company_id, is_deleted, create_time)"
                + " VALUES (?, ?, 110001, 'no product', 0, 1, 0, NOW()), (?, ?, 110001, 'no store', 0, 1, 0, NOW())", first, out, second, out);

        assertThat(api.post("/soThirdLog/batchMarked", "{\"ids\":[" + first + "," + second + "],\"remark\":\"re-created\"}").get("code")).isEqualTo("0");
        // After the batch mark both rows must show soStatus 1, the shared remark and "checker" as
        // handleUser.
        assertThat(Api.rows(api.post("/soThirdLog/listPage", "{\"page\":1,\"limit\":5,\"filters\":{\"outOrderCode\":\"" + out + "\"}}")))
                .hasSize(2).allSatisfy(l -> assertThat(l).containsEntry("soStatus", 1).containsEntry("remark", "re-created").containsEntry("handleUser", "checker"));
        // The failure text is still "no product", so marking does not overwrite so_error.
        assertThat(Api.data(api.get("/soThirdLog/getById?id=" + first))).containsEntry("soError", "no product");
    }

    @Test
    void exceptionAndCreationFailureListsAreExportedAsDataTasks() throws Exception {
        Api api = new Api(rest);
        String order = Api.unique("ORV");
        jdbc.update("INSERT INTO so_error (id, order_code, status, type, error_type, error_reason, company_id, is_deleted, create_time) VALUES (?, ?, 0, 2, '3', '1', 1, 0, NOW())", Api.id(), order);
        jdbc.update("INSERT INTO so_third_log (id, out_order_code, so_status, company_id, is_deleted, create_time) VALUES (?, ?, 0, 1, 0, NOW())", Api.id(), order);

        // exportData replies with a task id instead of a file; the export runs in the background
        // and records its progress in data_task.
        Object errors = Api.data(api.post("/soError/exportData", "{\"filters\":{\"orderCode\":\"" + order + "\"}}")).get("id");
        Object failures = Api.data(api.post("/soThirdLog/exportData", "{\"filters\":{\"outOrderCode\":\"" + order + "\"}}")).get("id");
        for (Object task : new Object[]{errors, failures}) {
            // Waits until the task leaves status 1; any other status ends the wait, so the next
            // line then requires status 2 and a total_count of 1 for the single seeded row.
            assertThat(Api.eventually(() -> misc.queryForObject("SELECT status FROM data_task WHERE id = ?", Integer.class, task) != 1)).isTrue();
            assertThat(misc.queryForMap("SELECT status, total_count FROM data_task WHERE id = ?", task)).containsEntry("status", 2).containsEntry("total_count", 1);
        }
    }
}
