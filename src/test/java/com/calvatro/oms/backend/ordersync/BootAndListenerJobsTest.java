/*
 * Checks beans wired at start-up and the listeners that react to status changes, all inside the
 * full application. One group covers configuration. It checks that the order pool carries the
 * caller's SystemContext company onto its threads, that a named producer sends to its topic, that
 * every exception strategy is registered, and that flow pools are reported as Micrometer gauges.
 * The other group triggers a change and looks for what follows: a state-machine move, a delivery
 * status update, a rider dispatch and an annotated method run under OmsSoRocketMQAspect. Outcomes
 * are read from the order database, from the stub tables mq_message and third_call, and from the
 * misc table page_info. Thread-local company and session values are cleared in finally blocks so
 * they never leak into the next test on the same thread.
 */
package com.calvatro.oms.backend.ordersync;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest;
import com.calvatro.oms.backend.order.annotations.OmsSoRocketMQAnnotation;
import com.calvatro.oms.backend.order.aspects.OmsSoRocketMQAspect;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.service.LogisticsOrderService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.oms.backend.order.support.flow.FlowManagerHolder;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.session.SessionHelper;

import io.micrometer.core.instrument.Metrics;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** What the program wires at start, and the listeners that run on status changes. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BootAndListenerJobsTest {

    /**
     * Used to look up a producer by bean name rather than by type.
     */
    @Autowired
    private ApplicationContext context;
    @Autowired
    private DataSource dataSource;
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;
    /**
     * The pool under test for context propagation; its tasks run on other threads than the test
     * thread.
     */
    @Autowired
    @Qualifier("orderTaskExecutor")
    private Executor orderTaskExecutor;
    @Autowired
    private StateMachineService stateMachineService;
    @Autowired
    private DoMapper doMapper;
    @Autowired
    private SoItemMapper soItemMapper;
    @Autowired
    private LogisticsOrderService logisticsOrderService;
    @Autowired
    private OmsSoRocketMQAspect omsSoRocketMQAspect;
    @Autowired
    @Qualifier("miscDataSource")
    private DataSource miscDataSource;

    private JdbcTemplate oms() {
        return new JdbcTemplate(dataSource);
    }

    /**
     * Counts messages on a topic whose body contains the given text; callers pass either a bare
     * code or a JSON fragment.
     */
    private int messages(String topic, String text) {
        return stub.queryForObject("SELECT COUNT(*) FROM mq_message WHERE topic = ? AND body LIKE ?", Integer.class, topic, "%" + text + "%");
    }

    @Test
    void orderTaskPoolRunsTasksWithTheCallersCompany() throws Exception {
        // The company is set on the test thread only; the task must see it on a pool thread, which
        // works only if the executor copies the context into its tasks.
        SystemContext.setCompanyId(4242L);
        try {
            // The future is bounded to five seconds so a stuck pool fails the test instead of
            // hanging it.
            CompletableFuture<Long> seen = CompletableFuture.supplyAsync(SystemContext::getCompanyId, orderTaskExecutor);
            assertThat(seen.get(5, TimeUnit.SECONDS)).isEqualTo(4242L);
        } finally {
            // Clears the thread-local on the test thread so later tests that run on it start
            // without a company.
            SystemContext.clean();
        }
    }

    @Test
    void topicProducersSendToTheirTopics() throws Exception {
        String mark = Seed.code("G8MQ");

        // Sends a one-entry map as JSON through the bean named liveOrderProducer, marked with a
        // unique code so only this send is counted.
        context.getBean("liveOrderProducer", Producer.class).sendMessage(Collections.singletonMap("orderCode", mark), ProtocolType.JSON);

        // Counted without waiting, so the send is expected to be recorded by the time sendMessage
        // returns.
        assertThat(messages("live_order", mark)).isEqualTo(1);
    }

    @Test
    void stateMachineMovesTheOrderUpAndPublishesTheStatus() throws Exception {
        // Seeded at status 1020 with payment status 3, the state the transition to CONFIRMED
        // starts from.
        String code = Seed.so(oms(), "G8SM", "order_status", 1020, "order_payment_status", 3);

        // Moves orders selected by their orderCode field; the last argument is passed as null.
        stateMachineService.updateSoByFieldWithTx("orderCode", Collections.singletonList(code), OrderStatus.CONFIRMED, null);

        // The new status is read straight after the call, while the published status message is
        // polled for below.
        assertThat(oms().queryForObject("SELECT order_status FROM so WHERE order_code = ?", Integer.class, code)).isEqualTo(1040);
        // Matches the exact "orderCode":"..." pair so other fields containing the code are not
        // counted.
        assertThat(Seed.await(() -> messages("order_status_change", "\"orderCode\":\"" + code + "\"") > 0)).isTrue();
    }

    @Test
    void everyExceptionStrategyIsRegistered() {
        for (ProcessStrategyEnum strategy : ProcessStrategyEnum.values()) {
            // Labels each assertion with the enum name so a failure shows which strategy has no
            // registration.
            assertThat(ExceptionWorkOrderProcessStrategyFactory.get(strategy)).as(strategy.name()).isNotNull();
        }
    }

    @Test
    void prescriptionUploadStoresTheFileThroughTheOssBean() throws Exception {
        // A small temporary PNG is enough, since only the stored path is checked and not the
        // content.
        Path file = Files.createTempFile("g8-rx", ".png");
        Files.write(file, new byte[] {1, 2, 3});

        // Given the file's URI string, the upload returns the stored object path.
        String stored = UploadPrescriptionUtils.uploadPrescription(file.toUri().toString());

        // The stored name must keep the local file name under the myjk/ prefix.
        assertThat(stored).startsWith("myjk/").endsWith(file.getFileName().toString());
    }

    @Test
    void flowPoolsAreRegisteredAndReportedAsMetrics() throws Exception {
        // Channel code 110001 must resolve to a flow manager registered at start-up.
        assertThat(FlowManagerHolder.getByChannelCode("110001")).isNotNull();
        // The core-size gauge for flowDefaultExecutor may show up in the global registry only
        // after start-up, so the lookup is retried through Seed.await.
        assertThat(Seed.await(() -> Metrics.globalRegistry.find("thread.pool.core.size").tag("thread.pool.name", "flowDefaultExecutor").gauge() != null))
                .isTrue();
    }

    @Test
    void deliveryStatusChangeIsLoggedAndSentOnTheQueue() throws Exception {
        String doCode = Seed.code("G8DO");
        // The delivery order uses its own code as order code, so the so_item row below can hang
        // off the same code.
        Seed.insert(oms(), "do", Seed.row("id", Seed.id(), "do_code", doCode, "order_code", doCode, "status", 1, "store_id", 20001L,
                "company_id", 2915L, "is_deleted", 0, "create_time", new Date()));

        // Item rows are linked by order_code equal to the delivery order's code.
        long item = Seed.id();
        Seed.insert(oms(), "so_item", Seed.row("id", item, "order_code", doCode, "company_id", 2915L, "is_deleted", 0));
        for (int i = 0; i < 16; i++) { // changes of models golog.yaml does not name are not handed to the listener
            soItemMapper.updateField(new UF("remark", "r" + i).eq("id", item));
        }
        // Taken after the item updates, so the 8000 ms bound below covers only the delivery status
        // change and the wait for its message.
        long changed = System.currentTimeMillis();

        // The status update goes through the mapper, not plain SQL, so the change listener sees
        // it.
        doMapper.updateField(new UF("status", 2).eq("doCode", doCode));

        // Exactly one message is expected; a second would mean the single status change was sent
        // twice.
        assertThat(Seed.await(() -> messages("delivery_status_change", doCode) == 1)).isTrue();
        assertThat(System.currentTimeMillis() - changed).isLessThan(8000);
    }

    @Test
    void riderOrderIsSentToThePlatformAfterTheSendEvent() throws Exception {
        // INSERT IGNORE with fixed ids lets these stub rows survive reruns against the same
        // database without key clashes.
        stub.update("INSERT IGNORE INTO stub_store (store_id, store_code, store_name, merchant_id, third_org_code, sys_source, city_code, city_name,"
                + " business_state) VALUES (880001, 'S880001', 'G8 Store', 880001, 'ERP-S880001', '210001', '310100', 'Shanghai', 1)");
        stub.update("INSERT IGNORE INTO stub_merchant (merchant_id, merchant_name, org_code, department_id, erp_switch_status, is_merchant_special_delivery,"
                + " is_store_delivery) VALUES (880001, 'G8 Merchant', 'M880001', 1, 0, 0, 0)");
        // Links merchant 880001 to delivery channel DDPS in city 310100, the city of the store
        // seeded above.
        stub.update("INSERT IGNORE INTO stub_merchant_delivery_channel (id, merchant_id, code, citycode, sort) VALUES (880001, 880001, 'DDPS', '310100', 1)");
        // Platform credentials for the dada channel keyed by the same merchant and store, needed
        // for the outbound create call.
        stub.update("INSERT IGNORE INTO stub_pop_auth_config (id, channel_code, app_key, app_secret, company_id, merchant_id, store_id, platform_store_id)"
                + " VALUES (880003, 'dada', 'g8-dada3', 'g8-secret', 2915, 880001, 880001, 'PS880001')");
        // The order's store, merchant and sys source match the stub rows above, so the dispatch
        // can find its store, channel and credentials.
        String code = Seed.so(oms(), "G8RD", "order_status", 1050, "order_payment_status", 3, "sys_source", "210001", "channel_mode", "O2O",
                "store_id", 880001L, "merchant_id", 880001L, "good_receiver_name", "G8", "good_receiver_mobile", "13800000001",
                "good_receiver_address", "1 G8 Road", "good_receiver_lat", "31.2", "good_receiver_lng", "121.4");
        // One package with one item gives the dispatch something to send.
        Seed.insert(oms(), "so_package", Seed.row("id", Seed.id(), "order_code", code, "package_code", code + "-P", "package_status", 3000,
                "store_id", 880001L, "merchant_id", 880001L, "company_id", 2915L, "is_deleted", 0, "create_time", new Date()));
        Seed.insert(oms(), "so_package_item", Seed.row("id", Seed.id(), "order_code", code, "package_code", code + "-P", "product_cname", "G8 item",
                "product_item_num", 1, "product_item_out_num", 1, "product_item_amount", 10, "company_id", 2915L, "is_deleted", 0));
        // asyncSendOrder reads the company from the session, so it is set before the call and both
        // session and system context are cleared afterwards.
        SessionHelper.setCompanyId(2915L);
        try {
            logisticsOrderService.asyncSendOrder(code);
        } finally {
            SessionHelper.clearSessionCopy();
            SystemContext.clean();
        }

        // The package takes the channel code DDPS seeded for the merchant once the send has been
        // handled.
        assertThat(Seed.await(() -> "DDPS".equals(oms().queryForObject("SELECT delivery_company_id FROM so_package WHERE order_code = ?", String.class, code))))
                .isTrue();
        // Exactly one create call must reach the platform for this order.
        assertThat(stub.queryForObject("SELECT COUNT(*) FROM third_call WHERE action = 'logistics/order-logistics-create' AND target = ?", Integer.class, code))
                .isEqualTo(1);
    }

    /** A business method marked for the OMQ aspect, as another module's bean would be. */
    public static class StatusNotifier {
        /**
         * The method body is empty; anything observed after a call comes from the aspect reading
         * the annotation's topic scene.
         */
        @OmsSoRocketMQAnnotation(topic = OmqTopicSceneEnum.OMQ_OMS_ORDER_STATUS_SYNC)
        public void statusChanged(OrderEventRequest.OrderStatusSync body) {
        }
    }

    @Test
    void annotatedMethodSendsItsArgumentToTheOmqTopicUnderTheConfiguredTags() {
        // The key joins the topic scene name and the sys source set on the body below, and its
        // JSON value supplies the tags checked at the end.
        new JdbcTemplate(miscDataSource).update("INSERT IGNORE INTO page_info (id, pool, `key`, value, is_deleted) VALUES (880001, 'oms', 'OMQ_OMS_ORDER_STATUS_SYNC_g8src', ?, 0)",
                "{\"tags\":\"G8TAG\"}");
        OrderEventRequest.OrderStatusSync body = new OrderEventRequest.OrderStatusSync();
        body.setOrderCode(Seed.code("G8AS"));
        body.setOutOrderCode("OUT" + body.getOrderCode());
        body.setSysSource("g8src");
        body.setSerProdNo("P1");
        body.setSerBizNo("B1");
        body.setStoreId(20001L);
        body.setChannelMode("O2O");
        body.setOrderStatus(1040);
        // Built by hand around an instance outside the Spring context, with the application's
        // aspect bean added, so the advice runs as it would on another module's bean.
        AspectJProxyFactory factory = new AspectJProxyFactory(new StatusNotifier());
        factory.addAspect(omsSoRocketMQAspect);

        // Only a call through the proxy is advised; calling the plain instance would send nothing.
        factory.<StatusNotifier>getProxy().statusChanged(body);

        // The message must land on topic OMQ_OMS under the tags from page_info, found by the
        // unique order code in its body.
        assertThat(stub.queryForObject("SELECT COUNT(*) FROM mq_message WHERE topic = 'OMQ_OMS' AND tags = 'G8TAG' AND body LIKE ?", Integer.class,
                "%" + body.getOrderCode() + "%")).isEqualTo(1);
    }
}
