/*
 * Exercises reason types and their items over HTTP, and the reason options an order is offered
 * from them. Types and items are created through the endpoints with the USER headers. Each type's
 * id is read back from dict_bu_config, and a sample order is written straight into the so table;
 * both use a JdbcTemplate on the application's DataSource. Each test takes a fresh class code from
 * Web.unique, so rows left by earlier runs never match its filters.
 */
package com.calvatro.oms.backend.orderweb;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** Cancel/after-sale reason types and items, and the reason options offered for an order. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ReasonDictTest {

    /**
     * Header name/value pairs sent on the calls that create or change rows, as Web expects them:
     * name, value, name, value.
     */
    private static final String[] USER = {"X-User-Id", "7", "X-User-Name", "ReasonDictTest"};

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private DataSource dataSource;

    /**
     * Adds a reason type of the class for one order type and then one item for it, and returns the
     * type id. The id is looked up by type code among rows with is_deleted 0; queryForObject
     * throws unless exactly one such row exists.
     */
    private long addType(Web web, String classCode, String typeCode, int orderType) {
        assertThat(web.post("/dictBuConfig/add", config(classCode, typeCode, orderType, null), USER)).containsEntry("code", "0");
        long id = new JdbcTemplate(dataSource).queryForObject("SELECT id FROM dict_bu_config WHERE type_code = ? AND is_deleted = 0", Long.class, typeCode);
        assertThat(web.post("/dictBuConfig/item/add", "{\"dictBuConfigId\":" + id + ",\"itemDesc\":\"reason of " + typeCode
                + "\",\"qusTypeCode\":\"Q1\",\"qusTypeDesc\":\"question\"}", USER)).containsEntry("code", "0");
        return id;
    }

    /**
     * Builds the add or update body. With an id it also carries dictBuConfigId, which update uses
     * to find the type; there is always exactly one order type and the single channel mode B2C.
     * E.g. ("R1", "R1A", 101, null) gives
     * {"classCode":"R1","className":"cancel","typeCode":"R1A","typeName":"type
     * R1A","orderTypeList":[{"orderType":101}],"channelModeList":["B2C"]}.
     */
    private static String config(String classCode, String typeCode, int orderType, Long id) {
        return "{" + (id == null ? "" : "\"dictBuConfigId\":" + id + ",") + "\"classCode\":\"" + classCode + "\",\"className\":\"cancel\",\"typeCode\":\""
                + typeCode + "\",\"typeName\":\"type " + typeCode + "\",\"orderTypeList\":[{\"orderType\":" + orderType + "}],\"channelModeList\":[\"B2C\"]}";
    }

    @Test
    void reasonOptionsFollowTheOrdersTypeAndChannel() {
        Web web = new Web(rest);
        String classCode = Web.unique("RDT");
        // Two types share the class, A for order type 101 and B for 102; only A matches the order
        // inserted below.
        long forNormal = addType(web, classCode, classCode + "A", 101);
        addType(web, classCode, classCode + "B", 102);
        // Adding type code A again must be refused with this message, even though the body is
        // otherwise identical.
        assertThat(web.post("/dictBuConfig/add", config(classCode, classCode + "A", 101, null), USER).get("message")).isEqualTo("原因类型编码重复，请重新填写");

        String orderCode = Web.unique("RDT");
        // The order has order_type 101 and channel B2C, so only type A fits it; its id is taken
        // from the clock within the range starting at 7,200,000,000.
        new JdbcTemplate(dataSource).update("INSERT INTO so (id, order_code, order_type, channel_mode, company_id, is_deleted) VALUES (?, ?, 101, 'B2C', 2915, 0)",
                7_200_000_000L + System.nanoTime() % 100_000_000L, orderCode);
        String forOrder = "{\"classCode\":\"" + classCode + "\",\"orderCode\":\"" + orderCode + "\"}";
        List<Map<String, Object>> options = Web.rows(web.post("/order/dict/config/selectDictCode", forOrder));
        // Exactly one option comes back, and it joins type A with its item: type code, type name
        // and item description.
        assertThat(options).singleElement().satisfies(o -> assertThat(o).containsEntry("typeCode", classCode + "A")
                .containsEntry("itemDesc", "reason of " + classCode + "A").containsEntry("typeName", "type " + classCode + "A"));
        // The /dictBuConfig path must give the very same list as the /order/dict/config path.
        assertThat(Web.rows(web.post("/dictBuConfig/selectDictCode", forOrder))).isEqualTo(options);
        // Fetching by class code alone ignores the order and lists both types.
        assertThat(Web.rows(web.post("/dictBuConfig/get", "{\"classCode\":\"" + classCode + "\"}"))).hasSize(2);
        // An order code that matches no order gives code "1" and this message instead of an empty
        // list.
        assertThat(web.post("/dictBuConfig/selectDictCode", "{\"classCode\":\"" + classCode + "\",\"orderCode\":\"" + orderCode + "X\"}"))
                .containsEntry("code", "1").containsEntry("message", "未获取到订单！");

        // Moving type A to order type 102 takes it out of this order's options, while fetching it
        // by class and type code still finds it.
        web.post("/dictBuConfig/update", config(classCode, classCode + "A", 102, forNormal), USER);
        assertThat(Web.rows(web.post("/order/dict/config/get", "{\"classCode\":\"" + classCode + "\",\"typeCode\":\"" + classCode + "A\"}"))).hasSize(1);
        assertThat(Web.rows(web.post("/order/dict/config/selectDictCode", forOrder))).isEmpty();
    }

    @Test
    void reasonItemGetsTheNextCodeAndIsUpdatedByIt() {
        Web web = new Web(rest);
        String classCode = Web.unique("RDT");
        long type = addType(web, classCode, classCode + "A", 101);
        assertThat(web.post("/dictBuConfig/item/add", "{\"dictBuConfigId\":" + type + ",\"itemDesc\":\"second\",\"qusTypeCode\":\"Q2\",\"qusTypeDesc\":\"q\"}", USER))
                .containsEntry("code", "0");
        String list = "{\"filters\":{\"dictBuConfigId\":" + type + "},\"currentPage\":1,\"itemsPerPage\":10}";
        List<Map<String, Object>> items = Web.rows(web.post("/dictBuConfig/item/list", list));
        assertThat(items).hasSize(2);
        // Item codes come back as numeric strings; the smallest belongs to one item and the other
        // must be the next number, e.g. "41" and "42".
        long first = items.stream().mapToLong(i -> Long.parseLong((String) i.get("itemCode"))).min().getAsLong();
        assertThat(items).extracting(i -> i.get("itemCode")).containsExactlyInAnyOrder(String.valueOf(first), String.valueOf(first + 1));

        // Update finds the item by its itemCode, not by a row id, and replaces the description and
        // question type.
        web.post("/dictBuConfig/item/update", "{\"itemCode\":\"" + first + "\",\"itemDesc\":\"changed\",\"qusTypeCode\":\"Q9\",\"qusTypeDesc\":\"q\"}", USER);
        assertThat(Web.rows(web.post("/dictBuConfig/item/list", list))).filteredOn(i -> i.get("itemCode").equals(String.valueOf(first)))
                .singleElement().satisfies(i -> assertThat(i).containsEntry("itemDesc", "changed").containsEntry("qusTypeCode", "Q9"));
        // Listing items without dictBuConfigId in the filters is refused with this message.
        assertThat(web.post("/dictBuConfig/item/list", "{\"filters\":{}}")).containsEntry("message", "原因类型主键id不能为空");
    }
}
