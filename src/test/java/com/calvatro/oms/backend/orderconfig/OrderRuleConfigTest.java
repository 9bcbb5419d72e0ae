/*
 * Integration tests for the rule configuration endpoints, with the application on a random port
 * and every step driven through Api. Each test makes a rule, or takes a code from createCode, and
 * checks the rule through add, update, get, list, batch disable, delete, export and import as that
 * screen offers them. The shared CON fragment gives each rule one condition, so tests can count
 * conList after updates. The stub JdbcTemplate seeds the warehouse table that the assign-warehouse
 * lookup reads.
 */
package com.calvatro.oms.backend.orderconfig;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** Rule configuration screens: CRUD, code generation, batch disable and their conditions. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderRuleConfigTest {

    /**
     * One condition on variable 1 with "=" whose variableValue is a string holding the JSON array
     * ["x"]; the backslashes escape it once for JSON and once for Java.
     */
    private static final String CON = "\"conList\":[{\"variableId\":1,\"operator\":\"=\",\"variableValue\":\"[\\\"x\\\"]\"}]";

    @Autowired
    private TestRestTemplate rest;

    /**
     * Template on the stub data source, used only to insert a warehouse the listing endpoint can
     * return.
     */
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;

    private Api api() {
        return new Api(rest);
    }

    @Test
    void orderTypeMappingRuleIsSavedWithConditionsDisabledInBatchAndDeleted() {
        Api api = api();
        // createCode returns a fresh code that starts with "OT", which the add then uses.
        String code = (String) api.get("/soTypeMappingRule/createCode").get("data");
        assertThat(code).startsWith("OT");
        String add = "{\"name\":\"OrderRuleConfigTest\",\"code\":\"" + code + "\",\"priority\":5,\"orderType\":101,\"isDisable\":0," + CON + "}";
        long id = api.add("/soTypeMappingRule/add", add);
        // A second add with the same body is refused with common.dataExists.
        assertThat(api.post("/soTypeMappingRule/add", add).get("code")).isEqualTo("common.dataExists");
        assertThat((List<?>) Api.data(api.post("/soTypeMappingRule/get", "{\"id\":" + id + "}")).get("conList")).hasSize(1);

        // The request key is isDisabled while the stored field read back below is isDisable.
        api.post("/soTypeMappingRule/batchUpdateIsDisabled", "{\"ids\":[" + id + "],\"isDisabled\":1}");
        assertThat(Api.rows(api.post("/soTypeMappingRule/list", "{\"filters\":{\"code\":\"" + code + "\"}}")))
                .singleElement().satisfies(r -> assertThat(r.get("isDisable")).isEqualTo(1));

        // This delete takes the id as a JSON string in an object.
        api.post("/soTypeMappingRule/delete", "{\"id\":\"" + id + "\"}");
        assertThat(api.post("/soTypeMappingRule/get", "{\"id\":" + id + "}").get("data")).isNull();
    }

    @Test
    @SuppressWarnings("unchecked")
    void approveRuleCanOnlyBeDeletedOnceDisabled() {
        Api api = api();
        // Priority is taken from the clock so that rules from different runs do not share a
        // priority.
        String rule = "\"name\":\"OrderRuleConfigTest\",\"reasonType\":1,\"reason\":\"check\",\"priority\":"
                + (System.nanoTime() % 1_000_000_000) + ",\"merchantId\":9006001,\"isDisable\":0";
        long id = api.add("/soApproveRule/add", "{" + rule + "," + CON + "}");
        List<Map<String, Object>> cons = (List<Map<String, Object>>) Api.data(api.post("/soApproveRule/get", "{\"id\":" + id + "}")).get("conList");
        assertThat(cons).hasSize(1);
        // A condition removed through the rule's update (soft delete) no longer comes back.
        api.post("/soApproveRule/update", "{\"id\":" + id + "," + rule + ",\"deleteIds\":[" + cons.get(0).get("id") + "]}");
        // With its only condition removed, the rule's conList comes back as null, not as an empty
        // list.
        assertThat(Api.data(api.post("/soApproveRule/get", "{\"id\":" + id + "}"))).containsEntry("conList", null);

        // An enabled rule cannot be deleted and the reply carries this code; it can be deleted
        // only after batchDisable.
        assertThat(api.post("/soApproveRule/delete", "{\"id\":" + id + "}").get("code")).isEqualTo("080071");
        api.post("/soApproveRule/batchDisable", "[" + id + "]");
        assertThat(api.post("/soApproveRule/delete", "{\"id\":" + id + "}").get("code")).isEqualTo("0");
        assertThat(api.post("/soApproveRule/get", "{\"id\":" + id + "}").get("data")).isNull();
    }

    @Test
    void ruleConditionsExportedToExcelAreImportedBackUnchanged() {
        Api api = api();
        long id = api.add("/soApproveRule/add", "{\"name\":\"OrderRuleConfigTest\",\"reasonType\":1,\"reason\":\"check\",\"priority\":"
                + (System.nanoTime() % 1_000_000_000) + ",\"merchantId\":9006001,\"isDisable\":0," + CON + "}");
        // The map[ruleId] query parameter fills the export's map argument, so only this rule's
        // conditions are exported.
        byte[] sheet = rest.postForObject("/soApproveRuleCon/export?map[ruleId]=" + id, null, byte[].class);

        assertThat(api.upload("/soApproveRuleCon/import", sheet)).containsEntry("code", "0");
        List<Map<String, Object>> cons = Api.rows(api.post("/soApproveRuleCon/listPage", "{\"filters\":{\"ruleId\":" + id + "}}"));
        // Import adds the exported condition again under the same rule, so two identical
        // conditions follow.
        assertThat(cons).hasSize(2).allSatisfy(c -> assertThat(c).containsEntry("ruleId", id).containsEntry("variableId", 1).containsEntry("operator", "="));
    }

    @Test
    void tagRuleKeepsCodeNameAndConditionsAndIsDisabledInBatch() {
        Api api = api();
        String code = Api.unique("ORCT");
        long id = api.add("/soTagRule/add", "{\"code\":\"" + code + "\",\"name\":\"vip\",\"tagType\":5,\"isDisable\":0," + CON + "}");
        // An empty deleteIds keeps the existing condition while tagType changes from 5 to 6.
        api.post("/soTagRule/update", "{\"id\":" + id + ",\"code\":\"" + code + "\",\"name\":\"vip\",\"tagType\":6,\"isDisable\":0,\"deleteIds\":[]}");
        api.post("/soTagRule/batchDisable", "[" + id + "]");

        Map<String, Object> rule = Api.data(api.get("/soTagRule/get?id=" + id));
        assertThat(rule).containsEntry("code", code).containsEntry("name", "vip").containsEntry("tagType", 6).containsEntry("isDisable", 1);
        assertThat((List<?>) rule.get("conList")).hasSize(1);
    }

    @Test
    void warehouseRuleIsAddedWithGeneratedCodeDisabledAndDeletedWithItsConditions() {
        Api api = api();
        String code = (String) api.get("/mappingWarehouseRule/createCode").get("data");
        long id = api.add("/mappingWarehouseRule/add", "{\"name\":\"OrderRuleConfigTest\",\"code\":\"" + code + "\",\"priority\":1,\"merchantId\":9006001,"
                + "\"isDisable\":0,\"strategyType\":1,\"assignWarehouseId\":1,\"assignWarehouseCode\":\"W1\"," + CON + "}");
        Map<String, Object> rule = Api.data(api.post("/mappingWarehouseRule/get", "{\"id\":" + id + "}"));
        assertThat(rule).containsEntry("code", code).containsEntry("assignWarehouseCode", "W1");
        // A code longer than any stored one finds nothing, so the list is filtered by code.
        assertThat(Api.rows(api.post("/mappingWarehouseRule/listPage", "{\"filters\":{\"code\":\"" + code + "Z\"},\"currentPage\":1,\"itemsPerPage\":10}"))).isEmpty();

        // Gives a merchant from 7,600,000 to 7,699,999 that is used as both the warehouse id and
        // its merchant, so the lookup returns this one warehouse only.
        long merchant = 7_600_000L + System.nanoTime() % 100_000L;
        stub.update("INSERT INTO stub_warehouse (id, warehouse_code, warehouse_name, merchant_id, is_virtual) VALUES (?, ?, 'OrderRuleConfigTest', ?, 0)", merchant, code, merchant);
        assertThat(Api.rows(api.post("/mappingWarehouseRule/listAssignWarehouseInfo", "{\"merchantId\":" + merchant + "}"))).singleElement()
                .satisfies(w -> assertThat(w).containsEntry("warehouseCode", code).containsEntry("warehouseName", "OrderRuleConfigTest"));

        // The rule is disabled before delete, and its conditions go with it, which the last check
        // shows.
        api.post("/mappingWarehouseRule/batchDisable", "[" + id + "]");
        api.post("/mappingWarehouseRule/delete", "{\"id\":" + id + "}");
        assertThat(api.post("/mappingWarehouseRule/get", "{\"id\":" + id + "}").get("data")).isNull();
        assertThat(Api.rows(api.post("/mappingWarehouseRuleCon/listPage", "{\"filters\":{\"ruleId\":" + id + "}}"))).isEmpty();
    }

    @Test
    void freightRuleAppearsInTheDropdownAndIsDisabledInBatch() {
        Api api = api();
        String code = (String) api.get("/freightRule/createCode").get("data");
        String name = Api.unique("ORCT");
        long id = api.add("/freightRule/add", "{\"name\":\"" + name + "\",\"code\":\"" + code + "\",\"isDisable\":0,\"variableValue\":\"10\"," + CON + "}");
        // The dropdown finds the rule by its unique name and returns a single entry.
        assertThat(Api.rows(api.get("/freightRule/select?name=" + name))).singleElement().satisfies(r -> assertThat(r).containsEntry("name", name));

        api.post("/freightRule/batchDisable", "[" + id + "]");
        Map<String, Object> rule = Api.data(api.post("/freightRule/get", "{\"id\":" + id + "}"));
        assertThat(rule).containsEntry("code", code).containsEntry("isDisable", 1);
        assertThat((List<?>) rule.get("conList")).hasSize(1);
    }

    @Test
    void timeoutAlertRuleIsUniquePerMerchantNodeAndTypeUpdatedAndDisabled() {
        Api api = api();
        String code = Api.unique("ORCT");
        long merchant = System.nanoTime();
        String rule = "\"name\":\"OrderRuleConfigTest\",\"code\":\"" + code + "\",\"type\":1,\"watchNode\":\"PAY\",\"merchantId\":" + merchant + ",\"merchantName\":\"m\",\"isDisable\":0";
        long id = api.add("/timeoutAlertRule/add", "{" + rule + ",\"timeoutMinutes\":30," + CON + "}");
        // The same merchant, node and type under another code is refused with this code, so those
        // three fields must be unique together.
        assertThat(api.post("/timeoutAlertRule/add", "{" + rule.replace(code, code + "B") + "}").get("code")).isEqualTo("080072");
        api.post("/timeoutAlertRule/update", "{\"id\":" + id + "," + rule + ",\"timeoutMinutes\":45,\"deleteIds\":[]}");
        api.post("/timeoutAlertRule/batchDisable", "[" + id + "]");

        // get takes the merchant id along with the rule id.
        Map<String, Object> got = Api.data(api.post("/timeoutAlertRule/get", "{\"id\":" + id + ",\"merchantId\":" + merchant + "}"));
        assertThat(got).containsEntry("timeoutMinutes", 45).containsEntry("isDisable", 1);
        assertThat((List<?>) got.get("conList")).hasSize(1);
        // select returns just code and name for the matching rule.
        assertThat(Api.rows(api.get("/timeoutAlertRule/select?code=" + code))).containsExactly(Map.of("code", code, "name", "OrderRuleConfigTest"));
    }

    @Test
    void variableIsLinkedToARuleTypeAndRenamed() {
        Api api = api();
        // The field name and rule type are unique per run, so listByRuleType returns only the
        // variable linked here.
        String field = Api.unique("orct");
        long varId = api.add("/variable/add", "{\"fieldName\":\"" + field + "\",\"name\":\"before\"}");
        api.post("/variable/update", "{\"id\":" + varId + ",\"name\":\"after\"}");
        String ruleType = Api.unique("ORCT");
        api.add("/ruleVariable/add", "{\"ruleType\":\"" + ruleType + "\",\"variableId\":" + varId + "}");

        // The linked variable is listed with its new name, so the link reads the variable's
        // current data.
        assertThat(Api.rows(api.post("/ruleVariable/listByRuleType", "{\"ruleType\":\"" + ruleType + "\"}")))
                .singleElement().satisfies(v -> assertThat(v).containsEntry("fieldName", field).containsEntry("name", "after"));
    }

    @Test
    void variableExportCarriesTheOperatorAndImportKeepsIt() {
        Api api = api();
        String name = Api.unique("ORCT");
        // The operator holds several operators joined by commas and has to survive the sheet round
        // trip as one string.
        api.add("/variable/add", "{\"fieldName\":\"f\",\"name\":\"" + name + "\",\"operator\":\"=,!=\"}");
        byte[] sheet = rest.postForObject("/variable/export?map[name]=" + name, null, byte[].class);

        assertThat(api.upload("/variable/import", sheet)).containsEntry("code", "0");
        assertThat(Api.rows(api.post("/variable/listPage", "{\"filters\":{\"name\":\"" + name + "\"}}")))
                .hasSize(2).allSatisfy(v -> assertThat(v).containsEntry("operator", "=,!="));
    }

    @Test
    void invoiceConfigIsAddedOncePerMerchantAndChannelUpdatedAndDeleted() {
        Api api = api();
        String code = (String) api.get("/soInvoiceConfig/createCode").get("data");
        String config = "\"code\":\"" + code + "\",\"merchantId\":" + System.nanoTime() + ",\"appChannels\":\"110001\",\"isDisable\":0";
        long id = api.add("/soInvoiceConfig/add", "{" + config + ",\"allowHours\":\"1-23\"}");
        // A second config for the same merchant whose channels overlap the first one's channel is
        // refused with this code, even though its own code differs.
        assertThat(api.post("/soInvoiceConfig/add", "{" + config.replace(code, code + "B") + ",\"appChannels\":\"9,110001\"}").get("code")).isEqualTo("080091");
        // The update sends the same code and merchant and changes only allowHours.
        api.post("/soInvoiceConfig/update", "{\"id\":" + id + "," + config + ",\"allowHours\":\"8-20\"}");
        assertThat(Api.rows(api.post("/soInvoiceConfig/listPage", "{\"filters\":{\"code\":\"" + code + "\"}}")))
                .singleElement().satisfies(c -> assertThat(c).containsEntry("allowHours", "8-20"));

        api.post("/soInvoiceConfig/delete", "[" + id + "]");
        assertThat(api.get("/soInvoiceConfig/get?id=" + id).get("data")).isNull();
    }
}
