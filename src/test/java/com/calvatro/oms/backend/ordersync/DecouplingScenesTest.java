/*
 * Starts the order, payment, invoice and delivery-cancel sync scenes the way their callers do. The
 * order and payment scenes go through OmsDecouplingService.businessDo with a JSON request and a
 * topic scene. The invoice scene goes through PopClientService, and the delivery cancel goes
 * through the SOA HTTP endpoint. Each test seeds an order with Seed, triggers one scene and then
 * checks its side effects. These are the status-change messages and recorded outbound calls in the
 * stub tables, and the task and package rows in the order database.
 */
package com.calvatro.oms.backend.ordersync;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderInvoicePO;
import com.calvatro.oms.backend.order.model.vo.PushPaymentStatusVO;
import com.calvatro.oms.backend.order.service.PopClientService;

import java.util.Date;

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

/** The order, payment, invoice and delivery-cancel sync scenes, started as their callers start them. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DecouplingScenesTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private DataSource dataSource;
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;
    @Autowired
    private OmsDecouplingService omsDecouplingService;
    @Autowired
    private PopClientService popClientService;

    private JdbcTemplate oms() {
        return new JdbcTemplate(dataSource);
    }

    /**
     * Matches the exact "orderCode":"..." pair in the body, so messages that only mention the code
     * elsewhere are not counted.
     */
    private int statusMessages(String orderCode) {
        return stub.queryForObject("SELECT COUNT(*) FROM mq_message WHERE topic = 'order_status_change' AND body LIKE ?", Integer.class,
                "%\"orderCode\":\"" + orderCode + "\"%");
    }

    @Test
    void orderSyncNotifiesThePaidOrderStatus() throws Exception {
        String code = Seed.so(oms(), "G8OS", "order_status", 1020, "order_payment_status", 3);
        CreateSoDTO input = new CreateSoDTO();
        input.setOrderCode(code);
        input.setOrderStatus(1020);
        input.setSysSource("110001");
        JSONObject request = new JSONObject();
        // The scene reads the DTO from the key "CreateSoDTO", together with sysSource and
        // businessType.
        request.put("CreateSoDTO", input);
        request.put("sysSource", "110001");
        request.put("businessType", 3);

        // Passes the request straight into the order-sync scene with "g8" as the last argument,
        // skipping the queue a caller would go through.
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_SYNC, "g8");

        assertThat(Seed.await(() -> statusMessages(code) == 1)).isTrue();
    }

    @Test
    void payStatusSyncNotifiesAndPushesThePaymentToDdjk() throws Exception {
        String code = Seed.so(oms(), "G8PS", "order_status", 1020, "order_payment_status", 3, "order_source", 101);
        SoPO so = new SoPO();
        so.setOrderCode(code);
        so.setSysSource("110001");
        so.setOrderStatus(1020);
        so.setOrderPaymentType(1);
        so.setOrderPaymentStatus(3);
        // Order source 101 matches the seeded row.
        so.setOrderSource(101);
        PushPaymentStatusVO payment = new PushPaymentStatusVO();
        payment.setOrderCode(code);
        payment.setPaymentNo("PAY" + code);
        JSONObject request = new JSONObject();
        request.put("sysSource", "110001");
        request.put("orderCode", code);
        request.put("soPo", so);
        request.put("buType", 0);
        request.put("pushPaymentStatusVO", payment);

        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_PAYSTATUS_SYNC, "g8");

        // The payment push is recorded under the order code as its business key and read once
        // without waiting, while the status message is awaited.
        assertThat(stub.queryForObject("SELECT path FROM stub_feign_call WHERE biz_key = ?", String.class, code))
                .isEqualTo("/transaction/ody/pushPaymentStatus");
        assertThat(Seed.await(() -> statusMessages(code) == 1)).isTrue();
    }

    @Test
    void invoiceSyncQueuesOnePlatformTaskPerOrderAndAction() {
        String code = Seed.so(oms(), "G8IV", "sys_source", "210001");
        // An empty invoice object is enough; the test checks only the queued task row.
        OrderInvoicePO invoice = new OrderInvoicePO();

        popClientService.invoiceRefund(invoice, "210001", code, 7);
        // The same refund is requested twice to show a repeated call does not queue a second task.
        popClientService.invoiceRefund(invoice, "210001", code, 7);

        // The aggregates fold the matching rows into one, so a count of 1 means the duplicate call
        // added none, and the task is left at status 0 for channel 210001.
        assertThat(oms().queryForMap("SELECT COUNT(*) n, MAX(task_status) status, MAX(channel_code) channel FROM so_ants_task_schedule WHERE order_code = ? AND task_action_type = 7", code))
                .containsEntry("n", 1L).containsEntry("status", 0).containsEntry("channel", "210001");
    }

    @Test
    void cancelDeliveryOrderAsksThePlatformAndClearsTheRider() {
        String code = Seed.so(oms(), "G8CD", "sys_source", "210001", "channel_mode", "O2O", "order_status", 1050);
        Seed.insert(oms(), "so_package", Seed.row("id", Seed.id(), "order_code", code, "package_code", code + "-P", "package_status", 3000,
                "delivery_company_id", "DDPS", "delivery_company_name", "dada", "third_code", "TC" + code, "store_id", 20001L,
                "merchant_id", 10001L, "company_id", 2915L, "is_deleted", 0, "create_time", new Date()));
        // Platform credentials tied to the same company, merchant and store as the package,
        // inserted with IGNORE so reruns keep the fixed id.
        stub.update("INSERT IGNORE INTO stub_pop_auth_config (id, channel_code, app_key, app_secret, company_id, merchant_id, store_id, platform_store_id)"
                + " VALUES (880000001, '210208', 'g8-dada', 'g8-secret', 2915, 10001, 20001, 'PS20001')");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-Company-Id", "2915");
        // The SOA endpoint takes its arguments inside a "data" wrapper.
        String body = "{\"data\":{\"orderCode\":\"" + code + "\",\"cancelReason\":\"rider late\"}}";

        JSONObject out = JSONObject.parseObject(rest.postForObject("/soa/MDTService/cancelLogisticsOrder", new HttpEntity<>(body, headers), String.class));

        // The endpoint reports success as the string code "0".
        assertThat(out.getString("code")).isEqualTo("0");
        // The cancel request sent to POP must carry the package's third code, which is how the
        // platform's rider order is named.
        assertThat(stub.queryForObject("SELECT request FROM third_call WHERE system_name = 'POP' AND action = 'logistics/order-logistics-cancel' AND target = ?",
                String.class, code)).contains("TC" + code);
        // isEmpty fails on null, so the rider's company id must be cleared to an empty string.
        assertThat(oms().queryForObject("SELECT delivery_company_id FROM so_package WHERE order_code = ?", String.class, code)).isEmpty();
    }
}
