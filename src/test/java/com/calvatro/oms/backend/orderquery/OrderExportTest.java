/*
 * Runs order export tests against the whole application on a random port. The tests call export
 * endpoints over HTTP through the Api helper and seed or change rows directly through JDBC on the
 * qualified data source. There are two ways to wait: exported polls /dataTask/get until the task
 * reports status 2, and scheduled polls so_export_task_schedule until task_status is 2. sheet then
 * downloads the finished workbook and turns its first sheet into rows of display text. Each test
 * narrows its exports with filters such as order code, merchant, store or a generated date, so the
 * counts it asserts stay small and exact.
 */
package com.calvatro.oms.backend.orderquery;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** Order and order-line exports, transaction-data report, prescription-order list and export. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderExportTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * Selected by bean name; every JdbcTemplate here is built on it to seed or change rows and to
     * read the export schedule table directly.
     */
    @Autowired
    @Qualifier("dataSource")
    private DataSource oms;

    /**
     * Called directly in syncReport to start an export by its registered name without an HTTP
     * endpoint.
     */
    @Autowired
    private DataExporter dataExporter;

    /** Starts a DataTask export of one order and waits until it has written its file; returns the task. */
    private Map<String, Object> exported(Api api, String path, String body) throws InterruptedException {
        // The start call answers with the new task's id under data.id.
        Object id = Api.data(api.post(path, body)).get("id");
        // A one-element array lets the polling lambda keep the last task it read, since a lambda
        // cannot assign a local variable.
        Map<String, Object>[] task = new Map[1];
        // Integer.valueOf(2).equals(...) returns false instead of throwing while status is null or
        // any other value, so polling goes on until status is 2. When it stops, task[0] holds the
        // response that matched.
        assertThat(Api.eventually(() -> Integer.valueOf(2).equals((task[0] = Api.data(api.get("/dataTask/get?id=" + id))).get("status")))).isTrue();
        assertThat(task[0].get("filePath")).asString().endsWith(".xlsx");
        return task[0];
    }

    @Test
    void exportsTheOrderAndItsLinesAsFiles() throws Exception {
        Api api = new Api(rest, oms);
        String order = api.order("OXP", 1050);
        String body = "{\"filters\":{\"orderCode\":\"" + order + "\",\"merchantId\":" + api.merchant + "}}";
        // Both the order export and the line export run as DataTasks; filtering on one order code
        // gives totalCount 1, and taskType names the exporter that ran.
        assertThat(exported(api, "/so/exportData", body)).containsEntry("totalCount", 1).containsEntry("taskType", "soExport");
        assertThat(exported(api, "/so/exportItemData", body)).containsEntry("totalCount", 1).containsEntry("taskType", "soItemExport");

        // These scheduled exports are tracked in so_export_task_schedule instead. Row 1 is the
        // first data row after the header, and contains only checks that the texts appear
        // somewhere in it, not in which column.
        assertThat(sheet((String) scheduled(api, "/so/export", body).get("file_path")).get(1)).contains(order, "待发货", "50001", "103");
        assertThat(sheet((String) scheduled(api, "/so/exportLine", body).get("file_path")).get(1)).contains(order, "阿莫西林胶囊", "2", "100");
    }

    @Test
    void exportsAnOrderWithoutDeliveryFeeAndItsLines() throws Exception {
        Api api = new Api(rest, oms);
        String order = api.order("OXN", 1050);
        // Clearing the delivery fee checks that both exports still count the order when that
        // column is NULL.
        new JdbcTemplate(oms).update("UPDATE so SET order_delivery_fee = NULL WHERE order_code = ?", order);
        String body = "{\"filters\":{\"orderCode\":\"" + order + "\",\"merchantId\":" + api.merchant + "}}";
        assertThat(exported(api, "/so/exportData", body)).containsEntry("totalCount", 1);
        assertThat(exported(api, "/so/exportItemData", body)).containsEntry("totalCount", 1);
    }

    /** Starts an export task of /so and waits until it has finished; returns its row. */
    private Map<String, Object> scheduled(Api api, String path, String body) throws InterruptedException {
        // This endpoint returns the schedule row's id directly as data, not inside an object as
        // the DataTask endpoints do.
        Object task = api.post(path, body).get("data");
        JdbcTemplate jdbc = new JdbcTemplate(oms);
        // Polls the schedule row until task_status is 2; the Integer that is read is unboxed for
        // the comparison.
        assertThat(Api.eventually(() -> jdbc.queryForObject("SELECT task_status FROM so_export_task_schedule WHERE id = ?", Integer.class, task) == 2)).isTrue();
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM so_export_task_schedule WHERE id = ?", task);
        assertThat(row.get("file_path")).asString().endsWith(".xlsx");
        return row;
    }

    /** The cell texts of the first sheet of the stored file, row by row. */
    private List<List<String>> sheet(String url) throws Exception {
        // The stored path is fetched through the same TestRestTemplate, so it resolves against the
        // random-port server; the workbook is read from memory and closed by try-with-resources.
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(rest.getForObject(url, byte[].class)))) {
            // DataFormatter returns each cell's text as displayed, so a numeric cell holding 2
            // reads as "2", not "2.0".
            DataFormatter format = new DataFormatter();
            List<List<String>> rows = new ArrayList<>();
            // The row and cell iterators visit only rows and cells that exist in the file, so a
            // blank cell is skipped and the cells after it shift left in the list.
            for (Row row : book.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                row.forEach(c -> cells.add(format.formatCellValue(c)));
                rows.add(cells);
            }
            return rows;
        }
    }

    @Test
    void exportsOnlyTheCallersOrdersWithAllTheirPackages() throws Exception {
        Api api = new Api(rest, oms);
        String order = api.order("OXD", 1060);
        JdbcTemplate jdbc = new JdbcTemplate(oms);
        // Two packages for the one order, coded order+P1 and order+P2, so the package export by
        // order code must report 2.
        for (String p : new String[]{"P1", "P2"}) {
            jdbc.update("INSERT INTO so_package (id, order_code, package_code, package_status, send_status, merchant_id, company_id, is_deleted, create_time)"
                    + " VALUES (?, ?, ?, 3040, 1, ?, 1, 0, NOW())", Api.id(), order, order + p, api.merchant);
        }
        // A second order is created the same way and moved to company 2, while the packages carry
        // company 1. The merchant-wide export still counts 1, which shows that order is left out.
        jdbc.update("UPDATE so SET company_id = 2 WHERE order_code = ?", api.order("OXD", 1060));
        assertThat(exported(api, "/so/exportData", "{\"filters\":{\"merchantId\":" + api.merchant + "}}")).containsEntry("totalCount", 1);
        assertThat(exported(api, "/soPackage/exportData", "{\"filters\":{\"orderCode\":\"" + order + "\"}}")).containsEntry("totalCount", 2);
    }

    @Test
    void exportsTheRiskControlOrdersOfSimilarAddresses() throws Exception {
        Api api = new Api(rest, oms);
        // A year from 1990 to 2019 plus up to 359 days, taken from two separate Api.id() calls, so
        // the createTime filter hardly meets other runs' orders. For example, 5 mod 30 and 40 mod
        // 360 give 1995-02-10.
        LocalDate day = LocalDate.of(1990 + (int) (Api.id() % 30), 1, 1).plusDays(Api.id() % 360);
        // Each order's geo hash is this base-36 prefix plus the last character of its own code, so
        // the two hashes differ only in that final character.
        String geo = Long.toString(Api.id(), 36) + "zz";
        String[] codes = {api.order("OXK", 1050), api.order("OXK", 1050)};
        JdbcTemplate jdbc = new JdbcTemplate(oms);
        // Only the first order falls on day; the second is set to 1 January of that year, which is
        // an earlier day unless day is itself 1 January.
        jdbc.update("UPDATE so SET order_create_time = ? WHERE order_code = ?", day + " 10:00:00", codes[0]);
        jdbc.update("UPDATE so SET order_create_time = ? WHERE order_code = ?", day.withDayOfYear(1) + " 09:00:00", codes[1]);
        for (String code : codes) {
            // Each order gets its own receiver mobile from a separate Api.id() call.
            jdbc.update("UPDATE so SET good_receiver_mobile = ? WHERE order_code = ?", String.valueOf(Api.id()), code);
            jdbc.update("INSERT INTO so_extend (id, order_code, geo_hash, is_deleted) VALUES (?, ?, ?, 0)", Api.id(), code, geo + code.charAt(code.length() - 1));
        }
        // The exception work order exists only for the first order and is dated on day; the export
        // still counts 2, so the similar-address order is included with it.
        jdbc.update("INSERT INTO exception_work_order (id, order_code, exception_type_code, sys_source, company_id, is_deleted, create_time)"
                + " VALUES (?, ?, 'TSYC_005', '110001', 1, 0, ?)", Api.id(), codes[0], day + " 11:00:00");
        assertThat(exported(api, "/exceptionOrder/exportRiskControlData", "{\"filters\":{\"createTime\":\"" + day + "\",\"sysSource\":\"110001\"}}"))
                .containsEntry("totalCount", 2).containsEntry("taskType", "riskControlOrderExport");
    }

    @Test
    void exportsTheTransactionDataReportOfTheOrder() throws Exception {
        Api api = new Api(rest, oms);
        String order = api.order("OXR", 1999);
        api.shared(order);
        assertThat(exported(api, "/so/exportReportData", "{\"filters\":{\"orderCode\":\"" + order + "\"}}"))
                .containsEntry("totalCount", 1).containsEntry("taskType", "soShareAmountExport");
        // api.shared is applied to a second order too, but only the first is moved to the new
        // store id; the report filtered on that store counts 1, which leaves the second out.
        api.shared(api.order("OXR", 1999));
        long store = Api.id();
        new JdbcTemplate(oms).update("UPDATE so SET store_id = ? WHERE order_code = ?", store, order);
        assertThat(scheduled(api, "/so/exportReport", "{\"filters\":{\"storeId\":" + store + "}}")).containsEntry("total_count", 1);
    }

    @Test
    void listsAndExportsPrescriptionOrdersWithTheirStatusName() throws Exception {
        Api api = new Api(rest, oms);
        // Two orders are made, but only the first is flagged is_rx and given a so_order_rx row;
        // the merchant-wide prescription page must return only that one.
        String rx = api.order("OXX", 1050);
        api.order("OXX", 1050);
        JdbcTemplate jdbc = new JdbcTemplate(oms);
        jdbc.update("UPDATE so SET is_rx = 1 WHERE order_code = ?", rx);
        jdbc.update("INSERT INTO so_order_rx (id, order_code, patient_name, company_id, is_deleted, create_time) VALUES (?, ?, '王五', 1, 0, NOW())", Api.id(), rx);

        Map<String, Object> page = api.post("/so/listPrescriptionPage", "{\"currentPage\":1,\"itemsPerPage\":10,\"orgId\":[" + api.merchant + "]}");
        Long id = jdbc.queryForObject("SELECT id FROM so WHERE order_code = ?", Long.class, rx);
        // The row id is compared with so.id read over JDBC, and orderStatus is expected as its
        // name text.
        assertThat(Api.rows(page)).singleElement().satisfies(r -> assertThat(r).containsEntry("id", id).containsEntry("orderStatus", "待发货").containsEntry("orderCode", rx));
        assertThat(exported(api, "/so/exportPrescriptionData", "{\"filters\":{\"orderCode\":\"" + rx + "\"}}")).containsEntry("totalCount", 1);
    }

    @Test
    void visitInfoIsExportedOnlyForConfiguredStores() throws Exception {
        Api api = new Api(rest, oms);
        // Store 20001 is refused with code "-1" and gets no task id, while store 20009 below is
        // accepted.
        Map<String, Object> refused = api.post("/so/exportVisitsData", "{\"filters\":{\"storeId\":[\"20001\"]}}");
        assertThat(refused.get("code")).isEqualTo("-1");
        assertThat(((Map<?, ?>) refused.get("data")).get("id")).isNull();

        String order = api.order("OXV", 1050);
        // The order is moved to store 20009, so the accepted export, also filtered by order code,
        // finds exactly that order.
        new JdbcTemplate(oms).update("UPDATE so SET store_id = 20009 WHERE order_code = ?", order);
        assertThat(exported(api, "/so/exportVisitsData", "{\"filters\":{\"storeId\":[\"20009\"],\"orderCode\":\"" + order + "\"}}"))
                .containsEntry("totalCount", 1).containsEntry("taskType", "visitsDataExport");
    }

    @Test
    void syncReportNamesTheErpStatusesAndKeepsTheStoreStatusName() throws Exception {
        Api api = new Api(rest, oms);
        JdbcTemplate jdbc = new JdbcTemplate(oms);
        // Two orders in status 1040 are moved to channels 210011 and 210012; each report reads its
        // own set of status-name columns.
        String oo = api.order("OXS", 1040);
        String bc = api.order("OXS", 1040);
        jdbc.update("UPDATE so SET sys_source = '210011' WHERE order_code = ?", oo);
        jdbc.update("UPDATE so SET sys_source = '210012' WHERE order_code = ?", bc);
        // The store system and ERP are not reachable, so their statuses follow the order status 1040.
        assertThat(syncReport("210011", oo)).containsEntry("mdtOrderStatusName", "已签收").containsEntry("mdERPOrderStatusName", "已记账");
        assertThat(syncReport("210012", bc)).containsEntry("dsERPOrderStatusName", "已复核");
    }

    /** Runs the order sync report of one order of the channel; returns its row as column -> cell text. */
    private Map<String, String> syncReport(String channel, String order) throws Exception {
        DataExportParam param = new DataExportParam("sync.xlsx");
        // The query arguments go in under the key args; orderType 0, the channel and the order
        // code narrow the report to one row.
        param.setParameters(Map.of("args", new QueryArgs().with("orderType", 0).with("channelCode", channel).with("orderCode", order)));
        // exportData returns a map whose task entry is the DataTask it started; its id is then
        // polled through the same /dataTask/get endpoint that exported uses.
        Long id = ((DataTask) dataExporter.exportData("orderSynchronizationExportPO", param).get("task")).getId();
        Map<String, Object>[] task = new Map[1];
        assertThat(Api.eventually(() -> Integer.valueOf(2).equals((task[0] = Api.data(rest.getForObject("/dataTask/get?id=" + id, Map.class))).get("status")))).isTrue();
        List<List<String>> rows = sheet((String) task[0].get("filePath"));
        Map<String, String> row = new HashMap<>();
        // Pairs header row 0 with data row 1 by position, so header cell 3 names data cell 3. This
        // needs a data row with a cell under every header, because sheet drops blank cells.
        for (int i = 0; i < rows.get(0).size(); i++) {
            row.put(rows.get(0).get(i), rows.get(1).get(i));
        }
        return row;
    }

    @Test
    void returnExportWhoseQueryFailsEndsFailedNotRunning() throws Exception {
        Api api = new Api(rest, oms);
        // The query reads the tab status as text, so a tab status sent as a number makes it fail.
        Object task = api.post("/soReturn/export", "{\"filters\":{\"tabReturnStatus\":4000}}").get("data");
        JdbcTemplate jdbc = new JdbcTemplate(oms);
        // Waits for task_status 4, the value this test treats as failed; scheduled waits for 2 on
        // success.
        assertThat(Api.eventually(() -> jdbc.queryForObject("SELECT task_status FROM so_export_task_schedule WHERE id = ?", Integer.class, task) == 4)).isTrue();
    }
}
