/*
 * Tests delivery configuration end to end against the running application. Distribution modes,
 * merchant express configs and express-company mappings are driven through the Web helper, the
 * carrier list is read after a JDBC insert, and delivery-rule conditions are changed through the
 * service bean directly. Each test makes its own keys, from Web.unique or from System.nanoTime
 * added to a fixed base, so list filters find only its own rows. The mode and merchant-config
 * tests follow one pattern: add, list with a filter, update, read back, delete, then check that
 * get returns null data.
 */
package com.calvatro.oms.backend.orderweb;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryRuleConDTO;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryRuleDTO;
import com.calvatro.oms.backend.order.service.SoDeliveryRuleService;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

/** Delivery modes, merchant express configs, express-company mappings and the carrier list. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DeliveryConfigTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private DataSource dataSource;

    /**
     * Used directly in the delivery-rule test instead of an endpoint.
     */
    @Autowired
    private SoDeliveryRuleService soDeliveryRuleService;

    @Test
    void deliveryModeIsFoundByPartOfItsNameAndDisabled() {
        Web web = new Web(rest);
        // The name embeds the unique code, so filtering distributionMode by the code alone checks
        // that the filter matches part of a name.
        String code = Web.unique("DCT");
        String name = "DeliveryConfigTest " + code;
        long id = web.add("/distributionModeItem/add", "{\"shippingCode\":\"" + code + "\",\"distributionMode\":\"" + name + "\",\"isAvailable\":1,\"language\":\"zh_CN\"}");

        assertThat(Web.rows(web.post("/distributionModeItem/listPage", "{\"filters\":{\"distributionMode\":\"" + code + "\"},\"currentPage\":1,\"itemsPerPage\":10}")))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("shippingCode", code).containsEntry("distributionMode", name));
        // The lists endpoint returns the name under shipPingName, while listPage returns it under
        // distributionMode.
        assertThat(Web.rows(web.post("/distributionModeItem/lists", "{\"filters\":{\"shippingCode\":\"" + code + "\"}}")))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("shipPingName", name));

        // An update carrying only the id is rejected with common.fieldNotNull; the next call adds
        // isAvailable and is accepted.
        assertThat(web.post("/distributionModeItem/update", "{\"id\":" + id + "}")).containsEntry("code", "common.fieldNotNull");
        web.post("/distributionModeItem/update", "{\"id\":" + id + ",\"isAvailable\":0}");
        // language still reads zh_CN though the update did not send it, so the update keeps fields
        // that are left out.
        assertThat(Web.data(web.get("/distributionModeItem/get?id=" + id))).containsEntry("isAvailable", 0).containsEntry("language", "zh_CN");
        // Delete takes a JSON array of ids; afterwards get answers with null data.
        web.post("/distributionModeItem/delete", "[" + id + "]");
        assertThat(web.get("/distributionModeItem/get?id=" + id).get("data")).isNull();
    }

    @Test
    void merchantExpressConfigIsListedOnlyForTheUsersMerchants() {
        Web web = new Web(rest);
        // 7,000,000 plus nanoTime mod 1,000,000; for example, a nanoTime ending in 123456 gives
        // 7,123,456.
        long merchant = 7_000_000L + System.nanoTime() % 1_000_000L;
        String company = Web.unique("DCT");
        long id = web.add("/merchantExpressConfig/add", "{\"merchantId\":" + merchant + ",\"type\":1,\"deliveryCompanyId\":\"" + company
                + "\",\"deliveryCompanyName\":\"DeliveryConfigTest " + company + "\"}");
        // An add without merchantId is rejected with common.fieldNotNull.
        assertThat(web.post("/merchantExpressConfig/add", "{\"type\":1,\"deliveryCompanyId\":\"X\"}")).containsEntry("code", "common.fieldNotNull");

        String page = "{\"filters\":{\"deliveryCompanyId\":\"" + company + "\"},\"currentPage\":1,\"itemsPerPage\":10}";
        // The same filter runs with X-Merchant-Ids naming this merchant and then merchant + 1;
        // only the first sees the config, so listPage is limited to the merchants in that header.
        assertThat(Web.rows(web.post("/merchantExpressConfig/listPage", page, "X-User-Id", "7", "X-Merchant-Ids", merchant + ":M"))).hasSize(1);
        assertThat(Web.rows(web.post("/merchantExpressConfig/listPage", page, "X-User-Id", "7", "X-Merchant-Ids", (merchant + 1) + ":M"))).isEmpty();

        // The update sends type 2, a new name and a phone; list is then filtered by the new name,
        // which only this row carries.
        web.post("/merchantExpressConfig/update", "{\"id\":" + id + ",\"type\":2,\"deliveryCompanyId\":\"" + company + "\",\"deliveryCompanyName\":\"renamed " + company + "\",\"phone\":\"4001\"}");
        assertThat(Web.rows(web.post("/merchantExpressConfig/list", "{\"filters\":{\"deliveryCompanyName\":\"renamed " + company + "\"}}")))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("type", 2).containsEntry("phone", "4001"));
        web.post("/merchantExpressConfig/delete", "[" + id + "]");
        assertThat(web.get("/merchantExpressConfig/get?id=" + id).get("data")).isNull();
    }

    @Test
    void expressMappingIsUpdatedExportedImportedBackAndDeleted() {
        Web web = new Web(rest);
        String source = Web.unique("DCT");
        long id = web.add("/expressMapConfig/add", "{\"sourceSystem\":\"" + source + "\",\"deliveryCompanyId\":1,\"deliveryCompanyName\":\"SF\",\"expressCompanyId\":\"SF01\",\"expressCompanyName\":\"shunfeng\"}");
        // Only expressCompanyId is sent; the list still shows expressCompanyName shunfeng, so the
        // other fields are kept.
        web.post("/expressMapConfig/update", "{\"id\":" + id + ",\"expressCompanyId\":\"SF02\"}");
        assertThat(Web.rows(web.post("/expressMapConfig/listPage", "{\"filters\":{\"sourceSystem\":\"" + source + "\"},\"currentPage\":1,\"itemsPerPage\":10}")))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("expressCompanyId", "SF02").containsEntry("expressCompanyName", "shunfeng"));
        // The exported workbook is kept in memory, then the row is deleted, so the import below
        // has to recreate it.
        byte[] sheet = web.download("/expressMapConfig/export", "{\"sourceSystem\":\"" + source + "\"}");
        web.post("/expressMapConfig/delete", "[" + id + "]");
        assertThat(web.get("/expressMapConfig/get?id=" + id).get("data")).isNull();

        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no filename by default; overriding getFilename makes the fileData
        // part go out as a named file upload in the multipart form.
        form.add("fileData", new ByteArrayResource(sheet) {
            @Override
            public String getFilename() {
                return "mappings.xlsx";
            }
        });
        rest.postForObject("/expressMapConfig/import", form, Map.class);
        // A single row with the updated SF02 and the original SF shows that the mapping survives
        // export and import.
        assertThat(Web.rows(web.post("/expressMapConfig/listPage", "{\"filters\":{\"sourceSystem\":\"" + source + "\"},\"currentPage\":1,\"itemsPerPage\":10}")))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("expressCompanyId", "SF02").containsEntry("deliveryCompanyName", "SF"));
    }

    @Test
    void carrierListShowsTheStoredCarriers() {
        // The id lies above the int range; reading it back as a Number and calling longValue
        // compares it whatever numeric type the JSON reader gives.
        long id = 7_100_000_000L + System.nanoTime() % 100_000_000L;
        new JdbcTemplate(dataSource).update("INSERT INTO distributor (id, company_id, is_deleted) VALUES (?, 2915, 0)", id);
        assertThat(Web.rows(new Web(rest).post("/distributor/listData", "{\"filters\":{\"id\":" + id + "}}")))
                .extracting(r -> ((Number) r.get("id")).longValue()).containsExactly(id);
    }

    @Test
    void deliveryRuleUpdateWithNoConditionsLeftDeletesTheRemovedOnes() {
        SoDeliveryRuleDTO rule = new SoDeliveryRuleDTO();
        rule.setName("DeliveryConfigTest rule");
        rule.setMerchantId(7_200_000L + System.nanoTime() % 1_000_000L);
        rule.setPriority(1);
        SoDeliveryRuleConDTO con = new SoDeliveryRuleConDTO();
        con.setVariableId(1L);
        con.setOperator("==");
        con.setVariableValue("1");
        rule.setConList(List.of(con));
        long id = soDeliveryRuleService.addWithTx(rule);
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // The rule was created with one condition, so this lookup by rule_id must find exactly one
        // row.
        long conId = jdbc.queryForObject("SELECT id FROM so_delivery_rule_con WHERE rule_id = ?", Long.class, id);

        rule.setId(id);
        // The update sends an empty condition list and names the old condition in deleteIds.
        rule.setConList(List.of());
        rule.setDeleteIds(List.of(conId));
        soDeliveryRuleService.updateWithTx(rule);
        // The condition row stays in the table, with is_deleted set to 1.
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM so_delivery_rule_con WHERE id = ?", Integer.class, conId)).isEqualTo(1);
    }
}
