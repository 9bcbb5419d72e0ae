/*
 * Exercises exception work orders, stuck-order repair and out-of-stock orders as user checker of
 * company 1, through the Api helper. Rows are seeded straight into the order database, calls go
 * over HTTP and once directly to ExceptionWorkOrderService, and results are read back with SQL.
 * The tests cover single and batched processing, and a push exception that rewrites the receiver
 * and pushes the order again to its source system. They also cover transfer strategies. Calls to
 * outside systems are checked in the stub database's third_call table.
 */
package com.calvatro.oms.backend.ordercheck;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategy;
import com.calvatro.project.support.session.SessionHelper;

import java.io.ByteArrayInputStream;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** Exception work orders and their strategies, stuck-order repair and out-of-stock orders. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExceptionOrderTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    @Qualifier("stubJdbcTemplate")
    private JdbcTemplate stub;
    @Autowired
    private ExceptionWorkOrderService exceptionWorkOrderService;
    /**
     * Every ExceptionWorkOrderProcessStrategy bean in the context, used to check there is exactly
     * one for each ProcessStrategyEnum value.
     */
    @Autowired
    private List<ExceptionWorkOrderProcessStrategy> strategies;

    /**
     * Built from the qualified dataSource, so seeding and checks go to the order database, while
     * stub reads the stub one.
     */
    private final JdbcTemplate jdbc;

    @Autowired
    ExceptionOrderTest(@Qualifier("dataSource") DataSource oms) {
        this.jdbc = new JdbcTemplate(oms);
    }

    /**
     * New bill in status 0 and type 1, whose bill code is the order code, in company 1 to match
     * the caller Api sends.
     */
    private long workOrder(String order, String type) {
        long id = Api.id();
        jdbc.update("INSERT INTO exception_work_order (id, bill_code, bill_status, bill_type, exception_type_code, order_code, company_id, is_deleted, create_time, bill_create_time)"
                + " VALUES (?, ?, 0, 1, ?, ?, 1, 0, NOW(), NOW())", id, order, type, order);
        return id;
    }

    /**
     * Reads back what processing changes: the status, the remark and the name of the last user to
     * update the bill.
     */
    private Map<String, Object> billOf(long id) {
        return jdbc.queryForMap("SELECT bill_status, remark, update_username FROM exception_work_order WHERE id = ?", id);
    }

    /**
     * Posts one processing request with remark checked and returns only the result code.
     */
    private String process(Api api, long id, int status, String type) {
        return (String) api.post("/exceptionOrder/process", "{\"billId\":" + id + ",\"billStatus\":" + status
                + ",\"exceptionTypeCode\":\"" + type + "\",\"remark\":\"checked\"}").get("code");
    }

    @Test
    void workOrdersAreListedAndProcessedAsDoneOrNotNeededOnlyOnce() {
        Api api = new Api(rest);
        String order = Api.unique("EXO");
        // Two bills on the same order, so the list filtered by that order code must return both.
        long done = workOrder(order, "QTYC_000");
        long skipped = workOrder(order, "QTYC_000");
        assertThat(Api.rows(api.post("/exceptionOrder/listPage", "{\"page\":1,\"limit\":5,\"filters\":{\"orderCode\":\"" + order + "\"}}"))).hasSize(2);

        assertThat(process(api, done, 1, "QTYC_000")).isEqualTo("0");
        assertThat(process(api, skipped, 2, "QTYC_000")).isEqualTo("0");
        // Status 1 and status 2 are both accepted, and the bill takes the remark and the caller's
        // name from X-User-Name.
        assertThat(billOf(done)).containsEntry("bill_status", 1).containsEntry("remark", "checked").containsEntry("update_username", "checker");
        assertThat(billOf(skipped)).containsEntry("bill_status", 2);
        assertThat(Api.data(api.get("/exceptionOrder/get?id=" + done))).containsEntry("billStatus", 1);

        // Each of these is refused with 232006: a bill already processed, an unknown exception
        // type code and a target status of 0.
        assertThat(process(api, done, 1, "QTYC_000")).isEqualTo("232006");
        assertThat(process(api, workOrder(order, "QTYC_000"), 1, "NO_SUCH")).isEqualTo("232006");
        assertThat(process(api, workOrder(order, "QTYC_000"), 0, "QTYC_000")).isEqualTo("232006");
    }

    @Test
    void pushExceptionChangesTheReceiverAndPushesAgainAndOtherExceptionsOfAnyBillTypeAreDone() {
        Api api = new Api(rest);
        String order = Api.unique("EXO");
        // Order on channel 210001 with push source HJERP and receiver Old, in status 1050 for
        // company 1.
        jdbc.update("INSERT INTO so (id, order_code, out_order_code, order_status, order_payment_status, order_payment_type, push_source, sys_source, channel_mode,"
                + " store_id, merchant_id, user_id, is_leaf, order_type, order_source, order_amount, product_amount, order_delivery_fee, good_receiver_name,"
                + " good_receiver_mobile, good_receiver_province, good_receiver_city, good_receiver_area, good_receiver_address, company_id, is_deleted, create_time, order_create_time)"
                + " VALUES (?, ?, ?, 1050, 3, 1, 'HJERP', '210001', 'O2O', 20001, 10001, 50001, 1, 101, 0, 10, 10, 0, 'Old', '13800000001', 'Shanghai', 'Shanghai',"
                + " 'Pudong', '1 Road', 1, 0, NOW(), NOW())", Api.id(), order, "OUT" + order);
        jdbc.update("INSERT INTO so_item (id, order_code, store_mp_id, mp_id, product_item_num, un_do_num, un_delivery_num, product_cname, product_price_sale,"
                + " product_item_amount, store_id, merchant_id, company_id, is_deleted, create_time) VALUES (?, ?, 30001, 30001, 2, 2, 2, 'item', 5, 10, 20001, 10001, 1, 0, NOW())",
                Api.id(), order);
        long push = workOrder(order, "TSYC_001");
        long other = workOrder(order, "QTYC_000");
        // Both bills become type 3, so processing is shown to work for a bill type other than the
        // 1 that workOrder sets.
        jdbc.update("UPDATE exception_work_order SET bill_type = 3 WHERE order_code = ?", order);
        // One strategy bean a code, so no second copy can take the code over.
        assertThat(strategies).hasSize(ProcessStrategyEnum.values().length);
        assertThat(process(api, other, 1, "QTYC_000")).isEqualTo("0");

        // The push exception carries the new receiver name, mobile and address in the same
        // request.
        assertThat(api.post("/exceptionOrder/process", "{\"billId\":" + push + ",\"billStatus\":1,\"exceptionTypeCode\":\"TSYC_001\",\"remark\":\"moved\","
                + "\"goodReceiverName\":\"New Name\",\"goodReceiverMobile\":\"13900000000\",\"goodReceiverAddress\":\"2 Road\"}").get("code")).isEqualTo("0");
        assertThat(jdbc.queryForObject("SELECT good_receiver_name FROM so WHERE order_code = ?", String.class, order)).isEqualTo("New Name");
        // Exactly one call to HJERP that names this order is recorded in the stub, so the order is
        // pushed once.
        assertThat(stub.queryForObject("SELECT COUNT(*) FROM third_call WHERE system_name = 'HJERP' AND request LIKE ?", Integer.class, "%" + order + "%")).isEqualTo(1);
    }

    @Test
    void strategyWithATimeWindowIsStoredAndLetsAMatchingTransferExceptionGo() {
        Api api = new Api(rest);
        String name = Api.unique("EXO");
        String item = Api.unique("CI");
        // The strategy runs from a day before now to a day after (86,400,000 ms either side), so
        // an exception raised now falls inside it.
        long now = System.currentTimeMillis();
        assertThat(api.post("/exceptionOrder/addStrategy", "{\"strategyName\":\"" + name + "\",\"storeId\":20001,\"channelItemCodeList\":[\"" + item + "\"],"
                + "\"startTime\":" + (now - 86_400_000L) + ",\"endTime\":" + (now + 86_400_000L) + "}").get("code")).isEqualTo("0");

        String order = Api.unique("EXO");
        // A pre-order whose item has the strategy's channel item code, so the strategy can match
        // it.
        jdbc.update("INSERT INTO pre_so (id, order_code, company_id, is_deleted, create_time) VALUES (?, ?, 1, 0, NOW())", Api.id(), order);
        jdbc.update("INSERT INTO pre_so_item (id, order_code, channel_item_code, company_id, is_deleted) VALUES (?, ?, ?, 1, 0)", Api.id(), order, item);
        ExceptionWorkOrderPO po = new ExceptionWorkOrderPO();
        po.setBillCode(order);
        po.setOrderCode(order);
        po.setBillType(1);
        po.setBillStatus(0);
        po.setStoreId(20001L);
        po.setExceptionTypeCode("ZDYC_001");
        // The service is called outside any request, so the company is put into SessionHelper for
        // the call and cleared in finally so it does not linger on this thread.
        SessionHelper.setCompanyId(1L);
        try {
            exceptionWorkOrderService.updateWorkOrderWithTx(po);
        } finally {
            SessionHelper.clear();
        }

        // The matched bill ends in status 2, the status that processing as not needed gives, and
        // the pre-order is marked handled with 2.
        assertThat(jdbc.queryForObject("SELECT bill_status FROM exception_work_order WHERE bill_code = ?", Integer.class, order)).isEqualTo(2);
        assertThat(jdbc.queryForObject("SELECT is_handled FROM pre_so WHERE order_code = ?", Integer.class, order)).isEqualTo(2);
    }

    @Test
    void batchProcessReportsTheBillsThatFailed() {
        Api api = new Api(rest);
        String order = Api.unique("EXO");
        long ok = workOrder(order, "QTYC_000");
        // A random id that no bill has, so one entry of the batch fails.
        long missing = Api.id();
        Map<String, Object> r = api.post("/exceptionOrder/batchProcess", "[{\"billId\":" + ok + ",\"billStatus\":1,\"exceptionTypeCode\":\"QTYC_000\"},"
                + "{\"billId\":" + missing + ",\"billStatus\":1,\"exceptionTypeCode\":\"QTYC_000\"}]");
        // The batch reports -1 and names only the failing id, yet the valid bill is still
        // processed; one failure does not undo the others.
        assertThat(r.get("code")).isEqualTo("-1");
        assertThat((String) r.get("message")).contains(String.valueOf(missing)).doesNotContain(String.valueOf(ok));
        assertThat(billOf(ok)).containsEntry("bill_status", 1);
    }

    @Test
    void monitoringPlatformExceptionIsAddedOnceListedAndProcessedInBatch() {
        Api api = new Api(rest);
        String order = Api.unique("EXO");
        String add = "{\"billCode\":\"" + order + "\",\"billType\":3,\"orderCode\":\"" + order + "\",\"exceptionTypeCode\":\"TSYC_003\",\"exceptionTypeName\":\"timeout\"}";
        // Adding the same bill twice answers 0 both times, but the list below still finds only one
        // row.
        assertThat(api.post("/exceptionOrder/omitted/add", add).get("code")).isEqualTo("0");
        assertThat(api.post("/exceptionOrder/omitted/add", add).get("code")).isEqualTo("0");

        List<Map<String, Object>> rows = Api.rows(api.post("/exceptionOrder/omitted/listPage", "{\"page\":1,\"limit\":5,\"filters\":{\"billCode\":\"" + order + "\"}}"));
        assertThat(rows).hasSize(1);
        Map<String, Object> listed = rows.get(0);
        assertThat(listed).containsEntry("billStatus", 0).containsEntry("exceptionTypeCode", "TSYC_003");
        // The detail reached through the listed id shows the order code.
        assertThat(Api.data(api.get("/exceptionOrder/push/detail?id=" + listed.get("id")))).containsEntry("orderCode", order);

        // The order centre's work order belongs to the caller's company, so the batch processing finds it.
        jdbc.update("INSERT INTO so (id, order_code, order_status, order_type, company_id, is_deleted) VALUES (?, ?, 1050, 101, 1, 0)", Api.id(), order);
        assertThat(api.post("/exceptionOrder/batchProcess2", "{\"orderCodeList\":[\"" + order + "\"],\"billStatus\":1,\"exceptionTypeCode\":\"TSYC_003\",\"remark\":\"done\"}")
                .get("code")).isEqualTo("0");
    }

    @Test
    void transferStrategyIsAddedForAStoreRenamedDisabledAndUnique() {
        Api api = new Api(rest);
        String name = Api.unique("EXO");
        // A strategy for store 20001 with two channel item codes; adding it again under the same
        // name is refused with 050112.
        assertThat(api.post("/exceptionOrder/addStrategy", "{\"strategyName\":\"" + name + "\",\"storeId\":20001,\"channelItemCodeList\":[\"C1\",\"C2\"]}").get("code")).isEqualTo("0");
        assertThat(api.post("/exceptionOrder/addStrategy", "{\"strategyName\":\"" + name + "\",\"storeId\":20001}").get("code")).isEqualTo("050112");
        Map<String, Object> added = Api.rows(api.post("/exceptionOrder/listStrategyPage", "{\"page\":1,\"limit\":5,\"filters\":{\"strategyName\":\"" + name + "\"}}")).get(0);
        // The stored strategy is filled in from store 20001 with its store name, merchant and
        // channel, and it is enabled and of type 1.
        assertThat(added).containsEntry("storeName", "Demo Store").containsEntry("merchantId", 10001).containsEntry("sysSource", "110001")
                .containsEntry("isAvailable", 1).containsEntry("type", 1);
        Object id = added.get("id");
        // An old update time is planted so the last check can show that the changes below set a
        // new one.
        jdbc.update("UPDATE exception_work_order_strategy SET update_time = '2020-01-01' WHERE id = ?", id);

        // The update gives only a new name and an outMpCusSkuIdList; the detail then shows
        // channelItemCode empty, so C1 and C2 do not survive.
        api.post("/exceptionOrder/updateStrategy", "{\"id\":" + id + ",\"strategyName\":\"" + name + "X\",\"outMpCusSkuIdList\":[\"S9\"]}");
        api.post("/exceptionOrder/activeStrategy", "{\"id\":" + id + ",\"available\":0}");
        Map<String, Object> changed = Api.data(api.get("/exceptionOrder/strategy/detail?id=" + id));
        assertThat(changed).containsEntry("strategyName", name + "X").containsEntry("channelItemCode", "").containsEntry("isAvailable", 0);
        assertThat(changed.get("outMpCusSkuIdList")).asList().containsExactly("S9");
        assertThat(jdbc.queryForObject("SELECT update_time > '2020-01-02' FROM exception_work_order_strategy WHERE id = ?", Boolean.class, id)).isTrue();
    }

    @Test
    void stuckOrderIsRepairedToTheChosenStatusAndLogged() {
        Api api = new Api(rest);
        String order = Api.unique("EXO");
        jdbc.update("INSERT INTO so (id, order_code, order_status, order_type, company_id, is_deleted) VALUES (?, ?, 1050, 101, 1, 0)", Api.id(), order);
        // Repair without orderCodes is refused with -1.
        assertThat(api.post("/exceptionOrder/repair", "{\"orderType\":1,\"status\":1999}").get("code")).isEqualTo("-1");
        assertThat(api.post("/exceptionOrder/repair", "{\"orderType\":1,\"status\":1999,\"orderCodes\":[\"" + order + "\"]}").get("code")).isEqualTo("0");

        assertThat(jdbc.queryForObject("SELECT order_status FROM so WHERE order_code = ?", Integer.class, order)).isEqualTo(1999);
        // The repair is logged with the new status, its display name and the caller as creator.
        assertThat(Api.rows(api.post("/exceptionOrder/repair/listPage", "{\"page\":1,\"limit\":5,\"filters\":{\"orderType\":1,\"orderCode\":\"" + order + "\"}}")))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("status", 1999).containsEntry("statusName", "已完成").containsEntry("createUsername", "checker"));
        // Listing repairs with empty filters is refused with -1.
        assertThat(api.post("/exceptionOrder/repair/listPage", "{\"page\":1,\"limit\":5,\"filters\":{}}").get("code")).isEqualTo("-1");
    }

    @Test
    void outOfStockOrderShowsItsLines() throws Exception {
        Api api = new Api(rest);
        String order = String.valueOf(Api.id());
        // The page is ordered by id, newest first.
        long id = 8_000_000_000_000_000_000L + System.currentTimeMillis();
        jdbc.update("INSERT INTO so_stock_out (id, order_code, is_available, company_id, is_deleted) VALUES (?, ?, 1, 1, 0)", id, order);
        long item = Api.id();
        // Two lines, P1 and P2, with consecutive ids; their out-of-stock amounts below are 2 and
        // 3.
        jdbc.update("INSERT INTO so_item (id, order_code, code, product_cname, company_id, is_deleted) VALUES (?, ?, 'P1', 'Pill', 1, 0), (?, ?, 'P2', 'Tea', 1, 0)",
                item, order, item + 1, order);
        jdbc.update("INSERT INTO so_item_stock_out (id, order_code, so_item_id, stock_out_amount, is_available, company_id, is_deleted)"
                + " VALUES (?, ?, ?, 2, 1, 1, 0), (?, ?, ?, 3, 1, 1, 0)", Api.id(), order, item, Api.id(), order, item + 1);

        assertThat(Api.rows(api.get("/soItemStockOut/getStockItem?orderCode=" + order))).hasSize(2);
        // The page is not filtered, so the row is picked out by order code, and it must carry both
        // lines.
        assertThat(Api.rows(api.post("/soStockOut/listSoStockPage", "{\"page\":1,\"limit\":5}")))
                .filteredOn(s -> order.equals(s.get("orderCode"))).singleElement()
                .satisfies(s -> assertThat(s.get("soItemStockList")).asList().hasSize(2));
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(api.download("/soStockOut/export", "{\"orderCode\":\"" + order + "\"}")))) {
            Sheet sheet = book.getSheetAt(0);
            DataFormatter cell = new DataFormatter();
            // A last row index of 2 means a header row plus one row for each line.
            assertThat(sheet.getLastRowNum()).isEqualTo(2);
            // Columns 0, 1 and 5 hold the code, the name and the out-of-stock amount, and the two
            // rows may come in either order.
            assertThat(List.of(cell.formatCellValue(sheet.getRow(1).getCell(0)) + " " + cell.formatCellValue(sheet.getRow(1).getCell(1)) + " " + cell.formatCellValue(sheet.getRow(1).getCell(5)),
                    cell.formatCellValue(sheet.getRow(2).getCell(0)) + " " + cell.formatCellValue(sheet.getRow(2).getCell(1)) + " " + cell.formatCellValue(sheet.getRow(2).getCell(5))))
                    .containsExactlyInAnyOrder("P1 Pill 2", "P2 Tea 3");
        }
        // Disabling the out-of-stock order through update must be visible through get.
        assertThat(api.post("/soStockOut/update", "{\"id\":" + id + ",\"isAvailable\":0}").get("code")).isEqualTo("0");
        assertThat(Api.data(api.get("/soStockOut/get?id=" + id))).containsEntry("isAvailable", 0);
    }
}
