/*
 * Seeds orders through Api and reads them back through the detail, pay info and detail router
 * endpoints. The checks cover masking of the receiver fields, the logistics text taken from
 * packages and lines, and the error codes for an unknown, missing or blank order code.
 */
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

/** Order detail page: base info, pay info, detail routing. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderDetailTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    @Qualifier("dataSource")
    private DataSource oms;

    @SuppressWarnings("unchecked")
    private static Map<String, Object> so(Map<String, Object> detail) {
        // The order itself sits under data.so in the detail response, next to counters such as
        // soErrors.
        return (Map<String, Object>) Api.data(detail).get("so");
    }

    @Test
    void showsTheOrderWithMaskedReceiverAndItsPayInfoAndRoute() {
        Api api = new Api(rest, oms);
        String order = api.order("ODT", 1050);
        // The delivered package with status 3040 is what turns into the delivered logistics text
        // asserted below.
        api.delivered(order);

        Map<String, Object> detail = api.post("/so/getSoDetail", "{\"orderCode\":\"" + order + "\"}");
        assertThat(Api.data(detail).get("soErrors")).isEqualTo(0);
        // packageAmount 4 comes from the packageMoney in the seeded ext_info. The name keeps only
        // its first character, the mobile keeps its first three and last four digits, and the
        // address is replaced entirely by stars.
        assertThat(so(detail)).containsEntry("orderCode", order).containsEntry("packageAmount", 4)
                .containsEntry("goodReceiverName", "张**").containsEntry("goodReceiverMobile", "138****5678")
                .containsEntry("goodReceiverAddress", "*********").containsEntry("orderLogisticsStatus", "已送达")
                .containsEntry("sysSourceStr", "官方商城");

        assertThat(Api.data(api.post("/so/getSoPayInfo", "{\"orderCode\":\"" + order + "\"}")))
                .containsEntry("orderAmount", 95.0).containsEntry("orderDeliveryFee", 8.0);
        assertThat(Api.data(api.get("/public/so/getForDetailRouter?orderCode=" + order)))
                .containsEntry("orderStatus", 1050).containsEntry("sysSource", "110001");
    }

    @Test
    void logisticsStatusFollowsThePackagesAndTheLines() {
        Api api = new Api(rest, oms);
        // With no package row the logistics text is empty. With a package but a line where
        // un_delivery_num is 1, it reads not delivered.
        String noPackage = api.order("ODL", 1050);
        String undelivered = api.order("ODL", 1060);
        api.delivered(undelivered);
        new JdbcTemplate(oms).update("UPDATE so_item SET un_delivery_num = 1 WHERE order_code = ?", undelivered);

        assertThat(so(api.post("/so/getSoDetail", "{\"orderCode\":\"" + noPackage + "\"}"))).containsEntry("orderLogisticsStatus", "");
        assertThat(so(api.post("/so/getSoDetail", "{\"orderCode\":\"" + undelivered + "\"}"))).containsEntry("orderLogisticsStatus", "未送达");
    }

    @Test
    void aMissingOrderOrKeyIsAnError() {
        Api api = new Api(rest, oms);
        // An unknown code returns 070049, a missing key returns 070071, and a blank code on the
        // pay info endpoint returns 070061.
        assertThat(api.post("/so/getSoDetail", "{\"orderCode\":\"ODNONE\"}").get("code")).isEqualTo("070049");
        assertThat(api.post("/so/getSoDetail", "{}").get("code")).isEqualTo("070071");
        assertThat(api.post("/so/getSoPayInfo", "{\"orderCode\":\" \"}").get("code")).isEqualTo("070061");
    }
}
