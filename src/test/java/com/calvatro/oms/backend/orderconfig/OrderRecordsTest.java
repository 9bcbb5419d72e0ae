/*
 * Integration tests for the per-order record endpoints, run against the whole application on a
 * random port. Each test makes its own unique order code, error type or channel with Api.unique,
 * then filters every list by it, so rows left by other tests or runs do not affect the counts.
 * Most steps go through Api over HTTP. The tests write rows the endpoints cannot create with the
 * main-database JdbcTemplate, and they read the export task table through the misc one. No state
 * is shared between tests beyond the databases.
 */
package com.calvatro.oms.backend.orderconfig;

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

/** Per-order records and their settings: trace codes, invoices, attachments, tags, epidemic registrations, alerts. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderRecordsTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * Main order database, used to seed rows directly.
     */
    private final JdbcTemplate jdbc;

    /**
     * Second database that holds data_task, the table the export tasks write their progress to.
     */
    private final JdbcTemplate misc;

    /**
     * The data sources are chosen by bean name because the context has more than one DataSource.
     */
    @Autowired
    OrderRecordsTest(@Qualifier("dataSource") DataSource oms, @Qualifier("miscDataSource") DataSource misc) {
        this.jdbc = new JdbcTemplate(oms);
        this.misc = new JdbcTemplate(misc);
    }

    /**
     * Api holds no state beyond the template, so a new one per test is enough.
     */
    private Api api() {
        return new Api(rest);
    }

    @Test
    void traceCodeIsAddedCorrectedAndDeleted() {
        Api api = api();
        String order = Api.unique("ORT");
        long id = api.add("/soTraceCode/add", "{\"orderCode\":\"" + order + "\",\"soItemId\":1,\"traceCode\":\"T1\"}");
        api.post("/soTraceCode/update", "{\"id\":" + id + ",\"traceCode\":\"T2\"}");
        assertThat(Api.data(api.get("/soTraceCode/getById?id=" + id))).containsEntry("traceCode", "T2");

        // Delete endpoints here take a JSON array of ids, not an object.
        api.post("/soTraceCode/delete", "[" + id + "]");
        // An empty filtered page after delete shows the row is gone from the list, not only from
        // getById.
        assertThat(Api.rows(api.post("/soTraceCode/listPage", "{\"filters\":{\"orderCode\":\"" + order + "\"}}"))).isEmpty();
    }

    @Test
    void errorNotifyIsAddedSwitchedOffAndDeleted() {
        Api api = api();
        String type = Api.unique("ORT");
        long id = api.add("/soErrorNotify/add", "{\"errorType\":\"" + type + "\",\"notifyEmails\":\"ops@example.com\",\"isAvailable\":1}");
        api.post("/soErrorNotify/update", "{\"id\":" + id + ",\"isAvailable\":0}");
        assertThat(Api.rows(api.post("/soErrorNotify/listPage", "{\"filters\":{\"errorType\":\"" + type + "\"}}")))
                .singleElement().satisfies(n -> assertThat(n).containsEntry("isAvailable", 0).containsEntry("notifyEmails", "ops@example.com"));

        api.post("/soErrorNotify/delete", "[" + id + "]");
        // After delete, get answers with null data instead of an error.
        assertThat(api.get("/soErrorNotify/get?id=" + id).get("data")).isNull();
    }

    @Test
    void orderTagIsAddedRetaggedAndDeleted() {
        Api api = api();
        String order = Api.unique("ORT");
        long id = api.add("/soTag/add", "{\"orderCode\":\"" + order + "\",\"tag\":\"VIP\"}");
        api.post("/soTag/update", "{\"id\":" + id + ",\"tag\":\"GOLD\"}");
        assertThat(Api.data(api.get("/soTag/get?id=" + id))).containsEntry("orderCode", order).containsEntry("tag", "GOLD");

        api.post("/soTag/delete", "[" + id + "]");
        assertThat(api.get("/soTag/get?id=" + id).get("data")).isNull();
    }

    @Test
    void orderTagsExportedToExcelAreImportedBack() {
        Api api = api();
        String order = Api.unique("ORT");
        api.add("/soTag/add", "{\"orderCode\":\"" + order + "\",\"tag\":\"VIP\"}");
        // The export is fetched as raw bytes with the plain template, so none of the Api headers
        // are sent.
        byte[] sheet = rest.postForObject("/soTag/export?orderCode=" + order, null, byte[].class);

        // Importing the sheet just exported adds a second copy rather than replacing, so two rows
        // share the order code and tag below.
        assertThat(api.upload("/soTag/import", sheet)).containsEntry("code", "0");
        assertThat(Api.rows(api.post("/soTag/listPage", "{\"filters\":{\"orderCode\":\"" + order + "\"}}")))
                .hasSize(2).allSatisfy(t -> assertThat(t).containsEntry("tag", "VIP"));
    }

    @Test
    void attachmentsOfBothKindsAreListedByOrderAndRemoved() {
        Api api = api();
        String order = Api.unique("ORT");
        // soAttach and soAttachment are two separate attachment stores with different request
        // shapes, tested one after the other.
        long attachId = api.add("/soAttach/add", "{\"orderCode\":\"" + order + "\"}");
        assertThat(Api.rows(api.get("/soAttach/list?orderCode=" + order))).hasSize(1);
        api.post("/soAttach/delete", "[" + attachId + "]");
        assertThat(Api.rows(api.get("/soAttach/list?orderCode=" + order))).isEmpty();

        Map<String, Object> saved = Api.data(api.post("/soAttachment/add", "{\"orderCode\":\"" + order + "\",\"name\":\"a.png\",\"path\":\"/a.png\",\"attachmentType\":1}"));
        // The request gave neither field, so the server must fill in these defaults.
        assertThat(saved).containsEntry("parentOrderCode", "0").containsEntry("isAvailable", 1);
        // A blank name is rejected with this code and nothing is saved, so the list at the end
        // stays empty.
        assertThat(api.post("/soAttachment/add", "{\"orderCode\":\"" + order + "\",\"name\":\"\",\"path\":\"/b.png\"}").get("code")).isEqualTo("070061");
        // Unlike soAttach, this delete takes a single id in an object.
        api.post("/soAttachment/delete", "{\"id\":" + saved.get("id") + "}");
        assertThat(Api.rows(api.post("/soAttachment/list", "{\"filters\":{\"orderCode\":\"" + order + "\"}}"))).isEmpty();
    }

    @Test
    void invoiceIsAddedListedWithTitleUpdatedExportedAndDeleted() throws InterruptedException {
        Api api = api();
        String order = Api.unique("ORT");
        long id = api.add("/soInvoice/add", "{\"orderCode\":\"" + order + "\",\"invoiceTitleContent\":\"ACME\",\"invoiceType\":1,\"invoiceTitleType\":2,\"taxpayerIdentificationCode\":\"TX1\"}");
        String filter = "{\"filters\":{\"orderCode\":\"" + order + "\"}}";
        // invoiceTitle, listSoInvoicePage and listPage all accept the same order-code filter.
        assertThat(Api.rows(api.post("/soInvoice/invoiceTitle", filter))).singleElement().satisfies(i -> assertThat(i).containsEntry("invoiceTitleContent", "ACME"));
        api.post("/soInvoice/update", "{\"id\":" + id + ",\"invoiceTitleContent\":\"ACME2\"}");
        assertThat(Api.rows(api.post("/soInvoice/listSoInvoicePage", filter))).singleElement().satisfies(i -> assertThat(i).containsEntry("invoiceTitleContent", "ACME2"));
        // A start-time filter later than any creation time must drop the row, which shows
        // startCreateTime is applied.
        assertThat(Api.rows(api.post("/soInvoice/listSoInvoicePage", "{\"filters\":{\"orderCode\":\"" + order + "\",\"startCreateTime\":\"2099-01-01\"}}"))).isEmpty();

        // Export runs asynchronously and returns a task whose id is then polled.
        Object task = Api.data(api.post("/soInvoice/export", filter)).get("id");
        String done = "SELECT COUNT(*) FROM data_task WHERE id = ? AND status = 2 AND total_count = 1";
        // Polls up to 50 times at 200 ms, about 10 seconds, until the task row reaches status 2
        // with a total count of one row.
        for (int i = 0; i < 50 && misc.queryForObject(done, Integer.class, task) == 0; i++) {
            Thread.sleep(200);
        }
        // Checked again after the loop so a timeout fails here instead of passing silently.
        assertThat(misc.queryForObject(done, Integer.class, task)).isEqualTo(1);

        api.post("/soInvoice/delete", "[" + id + "]");
        assertThat(Api.rows(api.post("/soInvoice/listPage", filter))).isEmpty();
    }

    @Test
    void epidemicRegistrationIsMaskedInTheListAndItemsAreReadByOrder() {
        Api api = api();
        String order = Api.unique("ORT");
        long id = api.add("/epidemicDrugUseInfo/add", "{\"orderCode\":\"" + order + "\",\"userName\":\"u\",\"userCertNo\":\"110101199001011234\","
                + "\"abnormalSymptoms\":\"1,2\",\"sysSource\":\"110001\"}");
        // The item row is inserted by hand with the registration's id as its own id and the
        // company from the Api headers, so the item queries find it by order code.
        jdbc.update("INSERT INTO epidemic_drug_use_info_item (id, order_code, batch_number, company_id, is_deleted) VALUES (?, ?, 'B1', 2915, 0)", id, order);

        // The list masks the 18-character cert number, keeping only its first and last characters,
        // and turns the stored symptom codes into the text shown.
        assertThat(Api.rows(api.post("/epidemicDrugUseInfo/listPage", "{\"filters\":{\"orderCode\":\"" + order + "\"}}")))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("userCertNo", "1****************4").containsEntry("abnormalSymptoms", "发热,咳嗽"));
        // getById returns the number unmasked, so masking applies only to the list.
        assertThat(Api.data(api.get("/epidemicDrugUseInfo/getById?id=" + id))).containsEntry("userCertNo", "110101199001011234");
        assertThat(Api.rows(api.get("/epidemicDrugUseInfo/getItemById?orderCode=" + order))).singleElement()
                .satisfies(i -> assertThat(i).containsEntry("batchNumber", "B1"));
    }

    @Test
    void epidemicChannelConfigIsAddedOnceRemovedAndRevivedInPlace() {
        Api api = api();
        String channel = Api.unique("ORT");
        String body = "{\"channelCode\":\"" + channel + "\"}";
        // Insert answers with data 1 when it adds the channel and -1 when the channel already
        // exists.
        assertThat(api.post("/soepidconfig/insertEpidConfigList", body).get("data")).isEqualTo(1);
        assertThat(api.post("/soepidconfig/insertEpidConfigList", body).get("data")).isEqualTo(-1);
        // This GET removes the channel, so the next insert succeeds again.
        api.get("/soepidconfig/updateEpidConfigList?channelCode=" + channel);
        assertThat(api.post("/soepidconfig/insertEpidConfigList", body).get("data")).isEqualTo(1);

        // Only one row exists for the channel, with is_deleted 0, so the second successful insert
        // revived the removed row instead of adding another.
        assertThat(jdbc.queryForList("SELECT is_deleted FROM so_epidemic_config WHERE channel_code = ?", Integer.class, channel)).containsExactly(0);
        assertThat(Api.data(api.get("/soepidconfig/getEpidConfigList?channelCode=" + channel + "&pageNo=1&pageSize=10"))).containsEntry("total", 1);
    }

    @Test
    void timeoutAlertsAreCountedByTypeSinceADayAndPaged() {
        Api api = api();
        long id = System.nanoTime();
        // Gives a rule type from 1,000,000 to 1,999,999 that no other run is likely to share, e.g.
        // 123456789 gives 456789 + 1,000,000 = 1,456,789, so the counts see only these two rows.
        int type = (int) (id % 1_000_000) + 1_000_000;
        String order = Api.unique("ORT") + "001";
        // One alert is created now and one long ago, both with the same rule type, so the count
        // with a recent start time drops the old one.
        jdbc.update("INSERT INTO timeout_alert (id, company_id, is_deleted, order_code, rule_code, rule_name, code, name, rule_node, rule_type, create_time) VALUES "
                + "(?, 2915, 0, ?, 'R1', 'Pay timeout', ?, 'Unpaid order', 'PAY', ?, NOW()), (?, 2915, 0, 'OLD', 'R1', 'Old rule', 'OLD', 'Old order', 'PAY', ?, '2020-01-01')",
                id, order, order, type, id + 1, type);

        assertThat(api.get("/timeoutAlert/countByType?ruleType=" + type).get("data")).isEqualTo(2);
        assertThat(api.get("/timeoutAlert/countByType?ruleType=" + type + "&startCreateTime=2025-01-01").get("data")).isEqualTo(1);
        assertThat(Api.rows(api.post("/timeoutAlert/listPage", "{\"filters\":{\"ruleType\":" + type + ",\"orderCode\":\"" + order + "\"}}"))).hasSize(1);
        // "Pay time" finds "Pay timeout", so the rule-name filter matches part of the name.
        assertThat(Api.rows(api.post("/timeoutAlert/listPage", "{\"filters\":{\"ruleType\":" + type + ",\"ruleName\":\"Pay time\"}}")))
                .singleElement().satisfies(a -> assertThat(a).containsEntry("orderCode", order).containsEntry("ruleName", "Pay timeout"));
        // select returns only code and name for each alert of the type, old ones included.
        assertThat(Api.rows(api.get("/timeoutAlert/select?ruleType=" + type))).containsExactlyInAnyOrder(Map.of("code", order, "name", "Unpaid order"),
                Map.of("code", "OLD", "name", "Old order"));
    }
}
