/*
 * Calls public service methods the way jobs, callbacks and other modules' consumers do, then
 * checks the effect in the order database. It covers the auto-complete jobs and their channel
 * exclusion list, and O2O auto delivery. It also covers signed POP calls recorded in third_call,
 * timeout tracking, order-status sync from outside order codes, and storing a KD100 tracking
 * callback. The helpers pkg and status seed one package per order and read an order's status.
 * Orders reach the jobs only through the rows seeded here, so each test's order and package
 * statuses decide which path the job takes.
 */
package com.calvatro.oms.backend.ordersync;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.common.model.vo.kd.CallbackVO;
import com.calvatro.oms.backend.common.model.vo.kd.KD100CallBackReqVO;
import com.calvatro.oms.backend.common.model.vo.kd.ResultItem;
import com.calvatro.oms.backend.order.model.dto.SyncOrderStatusDTO;
import com.calvatro.oms.backend.order.model.dto.SyncOrderStatusResDTO;
import com.calvatro.oms.backend.order.service.Kd100Service;
import com.calvatro.oms.backend.order.service.O2OAutoDeliveryService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SyncSoService;
import com.calvatro.oms.backend.order.service.TimeoutAlertTrackService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** Public methods that jobs, callbacks and consumers of other modules call. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExternalApiJobsTest {

    @Autowired
    private DataSource dataSource;
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;
    @Autowired
    private SoService soService;
    @Autowired
    private O2OAutoDeliveryService o2oAutoDeliveryService;
    @Autowired
    private PopClientService popClientService;
    @Autowired
    private TimeoutAlertTrackService timeoutAlertTrackService;
    @Autowired
    private SyncSoService syncSoService;
    @Autowired
    private Kd100Service kd100Service;

    private JdbcTemplate oms() {
        return new JdbcTemplate(dataSource);
    }

    /**
     * Gives each order a single package named after it with the given status, and returns that
     * package code for tests that look it up.
     */
    private String pkg(String orderCode, int status) {
        String packageCode = orderCode + "-P";
        Seed.insert(oms(), "so_package", Seed.row("id", Seed.id(), "order_code", orderCode, "package_code", packageCode, "package_status", status,
                "merchant_id", 10001L, "store_id", 20001L, "company_id", 2915L, "is_deleted", 0, "create_time", new Date()));
        return packageCode;
    }

    private Integer status(String orderCode) {
        return oms().queryForObject("SELECT order_status FROM so WHERE order_code = ?", Integer.class, orderCode);
    }

    @Test
    void autoCompleteJobsSignAndCompleteOnlyFullyDeliveredOrders() {
        // Two orders at the same status, told apart only by their package status, one at 3040 and
        // one at 3030.
        String delivered = Seed.so(oms(), "G8AC", "order_status", 1060);
        pkg(delivered, 3040);
        String onTheWay = Seed.so(oms(), "G8AW", "order_status", 1060);
        pkg(onTheWay, 3030);

        // The first job moves only the order whose package is at 3040, leaving the one at 3030
        // untouched.
        soService.autoCompleteFromLogistic();
        assertThat(status(delivered)).isEqualTo(1070);
        assertThat(status(onTheWay)).isEqualTo(1060);

        // Runs on the order the first job already moved to 1070 and takes it to 1999.
        soService.autoCheckCompleteFromLogistic();
        assertThat(status(delivered)).isEqualTo(1999);

        // The Hj variant is given an order still at 1060 and takes it straight to 1999 without the
        // first job.
        String hj = Seed.so(oms(), "G8AH", "order_status", 1060);
        pkg(hj, 3040);
        soService.autoCheckCompleteFromLogisticByHj();
        assertThat(status(hj)).isEqualTo(1999);
    }

    @Test
    void autoCompleteFromLogisticsLeavesOutTheConfiguredChannels() {
        // The dict entry's name G8NOTIN equals the sys source of the order that must be left out.
        oms().update("INSERT IGNORE INTO dict_code (id, category, code, name, is_available, company_id, is_deleted) VALUES (8800351,"
                + " 'AUTO_COMPLETE_LOGISTICS_NOT_IN_SYS_SOURCE', 'AUTO_COMPLETE_LOGISTICS_NOT_IN_SYS_SOURCE', 'G8NOTIN', 1, 2915, 0)");
        String left = Seed.so(oms(), "G8NI", "order_status", 1060, "sys_source", "G8NOTIN");
        pkg(left, 3040);
        String taken = Seed.so(oms(), "G8IN", "order_status", 1060);
        pkg(taken, 3040);

        // Both orders are otherwise alike, so the only reason for leaving one out is the listed
        // sys source.
        assertThat(soService.selectAutoCompleteFromLogistic()).contains(taken).doesNotContain(left);
    }

    @Test
    void o2oAutoDeliveryShipsReviewedOrdersWithAnMtExpressNumber() throws Exception {
        // The push source and order code here are repeated in the parameter map passed to
        // autoDelivery.
        String code = Seed.so(oms(), "G8AD", "order_status", 1050, "push_source", "MDT", "channel_mode", "O2O", "sys_source", "210001");
        // The item has 2 units still undelivered, giving the auto delivery something to ship.
        Seed.insert(oms(), "so_item", Seed.row("id", Seed.id(), "order_code", code, "store_mp_id", 30001L, "mp_id", 30001L, "product_item_num", 2,
                "un_do_num", 2, "un_delivery_num", 2, "product_cname", "G8 item", "product_price_sale", 5, "product_item_amount", 10, "store_id", 20001L, "merchant_id", 10001L,
                "company_id", 2915L, "is_deleted", 0));
        Map<String, String> param = new HashMap<>();
        param.put("pushSource", "MDT");
        param.put("orderCode", code);

        o2oAutoDeliveryService.autoDelivery(param);

        // Waits until at least one package exists for the order before reading its express number.
        assertThat(Seed.await(() -> oms().queryForObject("SELECT COUNT(*) FROM so_package WHERE order_code = ?", Integer.class, code) > 0)).isTrue();
        assertThat(oms().queryForObject("SELECT delivery_express_nbr FROM so_package WHERE order_code = ?", String.class, code)).startsWith("MT");
    }

    @Test
    void popCallSignsAndPostsTheCommand() throws Exception {
        // For an order id ABC the body is {"orderId":"ABC"}, 17 characters long.
        String body = "{\"orderId\":\"" + Seed.code("G8POP") + "\"}";

        popClientService.callPop(body, "orders/status-change", "JDJK", "PS20001", null);

        // substring(12, length - 2) drops the 12-character prefix {"orderId":" and the closing "},
        // leaving only the order id: ABC for the example body.
        String request = stub.queryForObject("SELECT request FROM third_call WHERE system_name = 'POP' AND request LIKE ?", String.class,
                "%" + body.substring(12, body.length() - 2) + "%");
        assertThat(request).contains("\"sign\"").contains("orders/status-change");
    }

    @Test
    void timeoutTrackingRecordsTheOrderState() throws Exception {
        String code = Seed.so(oms(), "G8TA", "order_status", 1020);

        // Records the order at state 1020; the row is polled for below.
        timeoutAlertTrackService.trackSoWithTx(code, 1020, new Date());

        assertThat(Seed.await(() -> oms().queryForObject("SELECT COUNT(*) FROM timeout_alert_track WHERE order_code = ? AND state_current = 1020",
                Integer.class, code) == 1)).isTrue();
        // Tracks the same order again at 1030; the total of one row below shows the record is
        // updated in place, not added.
        timeoutAlertTrackService.trackSoWithTx(code, 1030, new Date());
        assertThat(Seed.await(() -> oms().queryForObject("SELECT COUNT(*) FROM timeout_alert_track WHERE order_code = ? AND state_current = 1030",
                Integer.class, code) == 1)).isTrue();
        assertThat(oms().queryForObject("SELECT COUNT(*) FROM timeout_alert_track WHERE order_code = ?", Integer.class, code)).isEqualTo(1);
    }

    @Test
    void orderStatusSyncClosesKnownOrdersAndReportsTheRest() {
        String code = Seed.so(oms(), "G8SS", "order_status", 1020);
        String unknown = Seed.code("OUTG8NONE");

        // One known order closed with 9000, one unknown code, and the same known order again with
        // 1040, all in one batch.
        SyncOrderStatusResDTO res = syncSoService.syncOrderStatus(Arrays.asList(
                status("OUT" + code, 9000), status(unknown, 9000), status("OUT" + code, 1040)));

        // The known code appears exactly once in the success list, although it was sent twice.
        assertThat(res.getSuccessList()).containsExactly("OUT" + code);
        assertThat(res.getFailureList()).contains(unknown);
        // The order ends at 9000 with is_cancelled set, so the later 1040 entry did not change it.
        assertThat(oms().queryForMap("SELECT order_status, is_cancelled FROM so WHERE order_code = ?", code))
                .containsEntry("order_status", 9000).containsEntry("is_cancelled", 1);
    }

    @Test
    void orderStatusSyncCompletesTheItemsOfACompletedOrder() {
        String code = Seed.so(oms(), "G8SC", "order_status", 1060);
        // The item carries the outside order code the sync looks orders up by.
        Seed.insert(oms(), "so_item", Seed.row("id", Seed.id(), "order_code", code, "out_order_code", "OUT" + code, "item_status", 1060,
                "company_id", 2915L, "is_deleted", 0));

        SyncOrderStatusResDTO res = syncSoService.syncOrderStatus(Arrays.asList(status("OUT" + code, 1999)));

        assertThat(res.getSuccessList()).containsExactly("OUT" + code);
        // Syncing the order to 1999 also moves its item to 1999.
        assertThat(oms().queryForObject("SELECT item_status FROM so_item WHERE order_code = ?", Integer.class, code)).isEqualTo(1999);
    }

    /**
     * Builds one sync entry; the cancel reason is always "g8", whatever the status.
     */
    private static SyncOrderStatusDTO status(String outOrderCode, int orderStatus) {
        SyncOrderStatusDTO dto = new SyncOrderStatusDTO();
        dto.setOutOrderCode(outOrderCode);
        dto.setOrderStatus(orderStatus);
        dto.setCancelReason("g8");
        return dto;
    }

    @Test
    void kd100CallbackStoresTheTrackOfThePackage() {
        String code = Seed.so(oms(), "G8KD", "order_status", 1060);
        String packageCode = pkg(code, 3030);
        ResultItem item = new ResultItem();
        item.setContext("arrived at station");
        item.setTime("2026-12-12 10:00:00");
        item.setFtime("2026-12-12 10:00:00");
        item.setStatus("在途");
        List<ResultItem> items = new ArrayList<>(Arrays.asList(item));
        CallbackVO.LastResult last = new CallbackVO.LastResult();
        last.setNu("SF" + code);
        last.setState("0");
        last.setData(items);
        CallbackVO callback = new CallbackVO();
        callback.setLastResult(last);
        KD100CallBackReqVO req = new KD100CallBackReqVO();
        req.setParam(callback);
        // The package code travels on the request beside the callback payload, linking the track
        // to the seeded package.
        req.setPackageCode(packageCode);

        kd100Service.saveDeliveryMsg(req);

        // One callback with one track item must leave exactly one so_delivery row for the package.
        assertThat(oms().queryForObject("SELECT COUNT(*) FROM so_delivery WHERE package_code = ?", Integer.class, packageCode)).isEqualTo(1);
    }
}
