/*
 * Integration tests that call this module's SOA services the way outside callers do: by posting
 * JSON to /soa/{service}/{method} on the running server, or through SoaSdk. Each test checks the
 * reply, then the order rows or the third_call rows that the call left behind. soa serialises the
 * body and parses the reply, and input wraps key/value pairs under a data field as most of these
 * services expect. Orders come from Seed.so, so codes differ between tests and runs.
 */
package com.calvatro.oms.backend.ordersync;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.OmsOrderApplication;

import javax.sql.DataSource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/** The SOA services this module serves, called as their callers call them. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SoaServicesTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private DataSource dataSource;
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;

    /**
     * Returns null when the reply has no body, so a test then fails on its first field read.
     */
    private JSONObject soa(String service, String method, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String reply = rest.postForObject("/soa/" + service + "/" + method, new HttpEntity<>(JSONObject.toJSONString(body), headers), String.class);
        return reply == null ? null : JSONObject.parseObject(reply);
    }

    /**
     * E.g. input("orderCode", "X") gives {"data":{"orderCode":"X"}}.
     */
    private static JSONObject input(Object... kv) {
        return new JSONObject().fluentPut("data", new JSONObject(Seed.row(kv)));
    }

    @Test
    void smsServiceSendsSignedSmsAndEventsToTheMessageCentre() {
        // An empty prefix gives the bare counter digits; their last 8 after "139" make an 11-digit
        // mobile that is unique per run, so third_call lookups by target find only this test's
        // rows.
        String seq = Seed.code("");
        String mobile = "139" + seq.substring(seq.length() - 8);
        // The reply to this call is not checked.
        soa("SendTxUserRemindSmsService", "sendTxSubmitOrderMessage", input("phone", mobile));
        // sendSmsList takes its fields at the top level, not under data.
        JSONObject event = soa("SendTxUserRemindSmsService", "sendSmsList", new JSONObject(Seed.row("templateTag", "G8LIST", "mobiles", java.util.List.of(mobile),
                "paramsMap", Seed.row("orderCode", "G8" + seq))));

        // The sendSms row for this mobile must hold a 200 status in its response.
        assertThat(stub.queryForObject("SELECT response FROM third_call WHERE action = 'sendSms' AND target = ?", String.class, mobile))
                .contains("\"status\":200");
        assertThat(event.getInteger("status")).isEqualTo(200);
        // The message-centre event must carry both the template tag and the order code passed in
        // paramsMap.
        assertThat(stub.queryForObject("SELECT request FROM third_call WHERE action = 'eventPush' AND request LIKE ?", String.class, "%" + mobile + "%"))
                .contains("\"templateTag\":\"G8LIST\"", "\"orderCode\":\"G8" + seq + "\"");
    }

    @Test
    void mdtCancelOrderClosesTheOrder() {
        JdbcTemplate oms = new JdbcTemplate(dataSource);
        // A default Seed order with status 1010.
        String code = Seed.so(oms, "G8MC");

        // Success is a reply code of "0" plus status 9000 and is_cancelled 1 on the row.
        JSONObject out = soa("MDTService", "cancelOrder", input("orderCode", code, "cancelReason", "store out of stock", "judgePayStatus", false));

        assertThat(out.getString("code")).isEqualTo("0");
        assertThat(oms.queryForMap("SELECT order_status, is_cancelled FROM so WHERE order_code = ?", code))
                .containsEntry("order_status", 9000).containsEntry("is_cancelled", 1);
    }

    @Test
    void mdtCancelOrderOfAnUnknownOrderAnswersAnError() {
        // The code is freshly drawn and never inserted, so no order exists; any code other than
        // "0" passes.
        JSONObject out = soa("MDTService", "cancelOrder", input("orderCode", Seed.code("G8NONE"), "cancelReason", "x"));
        assertThat(out.getString("code")).isNotEqualTo("0");
    }

    @Test
    void mdtNotifyPickupTellsThePlatformThroughPop() {
        // O2O order from source 210001, matching the push-ready orders in the order-sync tests.
        String code = Seed.so(new JdbcTemplate(dataSource), "G8NP", "sys_source", "210001", "channel_mode", "O2O");

        JSONObject out = soa("MDTService", "mdtNotifyPickup", input("orderCode", code));

        assertThat(out.getString("code")).isEqualTo("0");
        // The POP request must name the platform's order code, which Seed stores as "OUT" plus the
        // order code.
        assertThat(stub.queryForObject("SELECT COUNT(*) FROM third_call WHERE system_name = 'POP' AND action = 'orders/notify-pickup' AND request LIKE ?",
                Integer.class, "%OUT" + code + "%")).isEqualTo(1);
    }

    @Test
    void ddjkStatusUpdateCompletesTheOrderAndLogsTheCallback() {
        JdbcTemplate oms = new JdbcTemplate(dataSource);
        // Starts at 1060 and asks for 1999; the reply nests its result code under data, and the
        // callback log row must record res_code 0.
        String code = Seed.so(oms, "G8DD", "order_status", 1060);
        JSONObject out = soa("DDJKOrderStatusService", "updateDDJKOrderStatus", input("orderCode", code, "orderStatus", 1999));

        assertThat(out.getJSONObject("data").getString("code")).isEqualTo("0");
        assertThat(oms.queryForObject("SELECT order_status FROM so WHERE order_code = ?", Integer.class, code)).isEqualTo(1999);
        assertThat(oms.queryForObject("SELECT res_code FROM ddjk_callback_log WHERE business_code = ?", Integer.class, code)).isEqualTo(0);
    }

    @Test
    void ddjkStatusUpdateRefusesToDeliverAClosedOrder() {
        JdbcTemplate oms = new JdbcTemplate(dataSource);
        String code = Seed.so(oms, "G8DX", "order_status", 9000);
        DdjkStatusRequest request = new DdjkStatusRequest();
        request.setOrderCode(code);
        request.setOrderStatus(1060);

        // The update to 1060 on an order at 9000 must raise SoaSdkException and leave the status
        // at 9000.
        assertThatThrownBy(() -> SoaSdk.invoke(request)).isInstanceOf(SoaSdkException.class);
        assertThat(oms.queryForObject("SELECT order_status FROM so WHERE order_code = ?", Integer.class, code)).isEqualTo(9000);
    }
}
