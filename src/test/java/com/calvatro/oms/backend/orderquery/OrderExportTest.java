package com.calvatro.oms.backend.orderquery;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** Order and order-line exports (W8), transaction-data report (W9), prescription-order list and export (W10). */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderExportTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    @Qualifier("dataSource")
    private DataSource oms;

    /** Starts a DataTask export of one order and waits until it has written its file; returns the task. */
    private Map<String, Object> exported(Api api, String path, String body) throws InterruptedException {
        Object id = Api.data(api.post(path, body)).get("id");
        Map<String, Object>[] task = new Map[1];
        assertThat(Api.eventually(() -> Integer.valueOf(2).equals((task[0] = Api.data(api.get("/dataTask/get?id=" + id))).get("status")))).isTrue();
        assertThat(task[0].get("filePath")).asString().endsWith(".xlsx");
        return task[0];
    }

    @Test
    void exportsTheOrderAndItsLinesAsFiles() throws Exception {
        Api api = new Api(rest, oms);
        String order = api.order("OXP", 1050);
        String body = "{\"filters\":{\"orderCode\":\"" + order + "\",\"merchantId\":" + api.merchant + "}}";
        assertThat(exported(api, "/so/exportData", body)).containsEntry("totalCount", 1).containsEntry("taskType", "soExport");
        assertThat(exported(api, "/so/exportItemData", body)).containsEntry("totalCount", 1).containsEntry("taskType", "soItemExport");

        Object scheduled = api.post("/so/export", body).get("data");
        JdbcTemplate jdbc = new JdbcTemplate(oms);
        assertThat(Api.eventually(() -> jdbc.queryForObject("SELECT task_status FROM so_export_task_schedule WHERE id = ?", Integer.class, scheduled) == 2)).isTrue();
        assertThat(jdbc.queryForObject("SELECT file_path FROM so_export_task_schedule WHERE id = ?", String.class, scheduled)).endsWith(".xlsx");
    }

    @Test
    void exportsTheTransactionDataReportOfTheOrder() throws Exception {
        Api api = new Api(rest, oms);
        String order = api.order("OXR", 1999);
        api.shared(order);
        assertThat(exported(api, "/so/exportReportData", "{\"filters\":{\"orderCode\":\"" + order + "\"}}"))
                .containsEntry("totalCount", 1).containsEntry("taskType", "soShareAmountExport");
    }

    @Test
    void listsAndExportsPrescriptionOrdersWithTheirStatusName() throws Exception {
        Api api = new Api(rest, oms);
        String rx = api.order("OXX", 1050);
        api.order("OXX", 1050);
        JdbcTemplate jdbc = new JdbcTemplate(oms);
        jdbc.update("UPDATE so SET is_rx = 1 WHERE order_code = ?", rx);
        jdbc.update("INSERT INTO so_order_rx (id, order_code, patient_name, company_id, is_deleted, create_time) VALUES (?, ?, '王五', 1, 0, NOW())", Api.id(), rx);

        Map<String, Object> page = api.post("/so/listPrescriptionPage", "{\"currentPage\":1,\"itemsPerPage\":10,\"orgId\":[" + api.merchant + "]}");
        Long id = jdbc.queryForObject("SELECT id FROM so WHERE order_code = ?", Long.class, rx);
        assertThat(Api.rows(page)).singleElement().satisfies(r -> assertThat(r).containsEntry("id", id).containsEntry("orderStatus", "待发货"));
        assertThat(exported(api, "/so/exportPrescriptionData", "{\"filters\":{\"orderCode\":\"" + rx + "\"}}")).containsEntry("totalCount", 1);
    }

    @Test
    void visitInfoIsExportedOnlyForConfiguredStores() {
        Api api = new Api(rest, oms);
        Map<String, Object> refused = api.post("/so/exportVisitsData", "{\"filters\":{\"storeId\":[\"20001\"]}}");
        assertThat(refused.get("code")).isEqualTo("-1");
        assertThat(((Map<?, ?>) refused.get("data")).get("id")).isNull();
    }
}
