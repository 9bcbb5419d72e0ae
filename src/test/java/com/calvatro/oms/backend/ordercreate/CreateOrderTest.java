/*
 * Exercises order creation against the running application in five ways: copying an order over
 * HTTP, calling OrderService.createOrder directly, adding a manual order and approving its audit,
 * importing orders from a generated xlsx sheet, and reading a manual-order product limit through
 * ThirdDataService. Each test seeds its own product, stock, coupons, points and gift cards through
 * stubJdbcTemplate, and its own orders through the dataSource, all keyed by one random id. It then
 * checks the flow nodes recorded in flow_run_track and the resulting rows. Work that goes on after
 * a call returns is awaited by polling every 250 ms up to a fixed count before asserting.
 */
package com.calvatro.oms.backend.ordercreate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

import com.alibaba.excel.EasyExcel;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoCouponItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.soa.service.OrderService;
import com.calvatro.oms.backend.order.soa.service.ThirdDataService;
import com.calvatro.soa.InputDTO;

import ody.soa.product.request.MerchantProductListProductLimitRequest;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

/** Order creation (copy and import, CREATE_SO, CREATE_SO_SUCCESS, CREATE_SO_FAILURE) on its own merchant/store/product/user. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CreateOrderTest {

    /**
     * Sent in the company header and written into every seeded order row and request, so they all
     * belong to the same company.
     */
    private static final long COMPANY = 2915L;

    @Autowired
    private TestRestTemplate rest;
    /**
     * Orders, flow tracks and flow tasks are read and written through this data source.
     */
    @Resource(name = "dataSource")
    private javax.sql.DataSource omsDataSource;
    /**
     * Products, stock, coupons, points, gift cards and queued messages are read and written
     * through this template.
     */
    @Resource(name = "stubJdbcTemplate")
    private JdbcTemplate stub;
    @Autowired
    private OrderService orderService;
    @Autowired
    private ThirdDataService thirdDataService;

    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own id,
     * used as mp, product, merchant, store and user id and as the suffix of its codes.
     */
    private final long id = ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);

    private JdbcTemplate oms() {
        return new JdbcTemplate(omsDataSource);
    }

    /** A product of its own merchant/store (ids = id) with the given stock and price 11. */
    private void seedProduct(int stock) {
        // The product is priced at 11 (market 15); copied orders are repriced from this row.
        stub.update("INSERT INTO stub_merchant_product (id, mp_id, product_id, merchant_id, store_id, code, chinese_name, type, sale_price_with_tax, market_price)"
                + " VALUES (?, ?, ?, ?, ?, ?, 'CreateOrderTest item', 1, 11, 15)", id, id, id, id, id, "COT" + id);
        // Frozen stock starts at 0, so any later non-zero value comes from the test's own orders.
        stub.update("INSERT INTO stub_virtual_stock (store_id, mp_id, stock_num, frozen_num) VALUES (?, ?, ?, 0)", id, id, stock);
    }

    private BigDecimal frozen() {
        return stub.queryForObject("SELECT frozen_num FROM stub_virtual_stock WHERE store_id = ? AND mp_id = ?", BigDecimal.class, id, id);
    }

    /**
     * Orders nodes by id, which is insertion order, so containsSubsequence checks the order in
     * which they ran.
     */
    private List<String> track(String orderCode, String flow) {
        return oms().queryForList("SELECT node FROM flow_run_track WHERE flow_code = ? AND flow = ? ORDER BY id", String.class, orderCode, flow);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, String json) {
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.APPLICATION_JSON);
        h.set("ut", "g2test");
        h.set("X-User-Id", "1");
        h.set("X-User-Name", "CreateOrderTest");
        h.set("X-Company-Id", String.valueOf(COMPANY));
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(json, h), Map.class).getBody();
    }

    /**
     * Builds the request JSON by string concatenation; the source code goes in unescaped.
     */
    private Map<String, Object> copy(String sourceCode) {
        return post("/so/copyOrder", "{\"orderCode\":\"" + sourceCode + "\"}");
    }

    /**
     * The line's price is 12.5 and its amount is fixed at 25 whatever qty is passed, so a copy
     * that keeps the source's price would total 25, not 2 x 11.
     */
    private String seedSourceOrder(int qty, int paymentType) {
        String code = "COT" + id;
        oms().update("INSERT INTO so (id, order_code, parent_order_code, order_type, order_status, order_payment_type, order_payment_status, sys_source, order_source,"
                + " order_channel, user_id, merchant_id, store_id, company_id, is_leaf, order_amount, product_amount, order_delivery_fee, good_receiver_name,"
                + " good_receiver_mobile, good_receiver_province_code, good_receiver_city_code, good_receiver_area_code, good_receiver_address, is_deleted, create_time)"
                + " VALUES (?, ?, '0', 101, 1010, ?, 1, '110001', 0, 1, ?, ?, ?, ?, 1, 25, 25, 0, 'Zhang', '13800000001', '110000', '110100', '110101', 'Road 1', 0, NOW())",
                id, code, paymentType, id, id, id, COMPANY);
        oms().update("INSERT INTO so_item (id, order_code, parent_order_code, mp_id, store_mp_id, product_id, merchant_id, store_id, product_item_num,"
                + " product_price_sale, product_price_market, product_item_amount, product_cname, is_available, company_id, is_deleted, create_time)"
                + " VALUES (?, ?, '0', ?, ?, ?, ?, ?, ?, 12.5, 15, 25, 'CreateOrderTest item', 1, ?, 0, NOW())", id, code, id, id, id, id, id, qty, COMPANY);
        return code;
    }

    @Test
    @SuppressWarnings("unchecked")
    void copyOrderCreatesTheOrderThroughTheCreateFlowsAndStartsItsSoFlow() throws Exception {
        seedProduct(10);
        // 2 pieces against a stock of 10, with payment type 2.
        Map<String, Object> result = copy(seedSourceOrder(2, 2));

        assertThat(result.get("code")).isEqualTo("0");
        String code = (String) ((Map<String, Object>) result.get("data")).get("orderCode");
        // copy_order_code links the new order back to the source order's code.
        Map<String, Object> so = oms().queryForMap("SELECT copy_order_code, order_amount, order_status FROM so WHERE order_code = ?", code);
        assertThat(so.get("copy_order_code")).isEqualTo("COT" + id);
        assertThat((BigDecimal) so.get("order_amount")).isEqualByComparingTo("22"); // repriced by the product centre: 2 x 11
        assertThat(oms().queryForObject("SELECT product_item_num FROM so_item WHERE order_code = ?", BigDecimal.class, code)).isEqualByComparingTo("2");
        // contains does not check order here; only the presence of each create node is checked.
        assertThat(track(code, "CREATE_SO")).contains("CREATE_SO_CHECK_STOCK", "CREATE_SO_FREEZE_STOCK", "CREATE_SO_CREATE_SO", "CREATE_SO_CREATE_SO_ITEM", "END");
        assertThat(track(code, "CREATE_SO_SUCCESS")).containsSubsequence("MATCH_SO_TYPE", "CREATE_SO_DONE", "END");
        // its type's flow starts (after commit) and runs to its end: the stock frozen at creation is deducted
        for (int i = 0; i < 60 && oms().queryForList("SELECT 1 FROM flow_task WHERE flow_code = ? AND flow = 'SO_NOWAREHOUSE' AND status = 3", code).isEmpty(); i++) {
            Thread.sleep(250);
        }
        assertThat(track(code, "SO_NOWAREHOUSE")).containsSubsequence("SO_CHECK", "DEDUCT_STOCK", "SO_DONE", "END");
        // Waits up to 10 s for stock to fall from 10 to 8, which is the 2 pieces of the copy.
        for (int i = 0; i < 40 && stub.queryForObject("SELECT stock_num FROM stub_virtual_stock WHERE mp_id = ?", BigDecimal.class, id).intValue() != 8; i++) {
            Thread.sleep(250); // stock moves over MQ
        }
        // Frozen stock must return to 0, so the 2 pieces frozen at creation are released when the
        // stock is deducted.
        assertThat(stub.queryForMap("SELECT stock_num, frozen_num FROM stub_virtual_stock WHERE mp_id = ?", id))
                .satisfies(m -> assertThat((BigDecimal) m.get("stock_num")).isEqualByComparingTo("8"))
                .satisfies(m -> assertThat((BigDecimal) m.get("frozen_num")).isEqualByComparingTo("0"));

    }

    @Test
    @SuppressWarnings("unchecked")
    void anUnpaidOnlineCopyWaitsForPaymentAndItsPaySmsCanBeResent() throws Exception {
        seedProduct(10);
        // 1 piece with payment type 1; the flow is expected to stop at WAIT_PAY without deducting
        // stock.
        String code = (String) ((Map<String, Object>) copy(seedSourceOrder(1, 1)).get("data")).get("orderCode");
        // Waits up to 15 s for the order's SO_NOWAREHOUSE task with status 1.
        for (int i = 0; i < 60 && oms().queryForList("SELECT 1 FROM flow_task WHERE flow_code = ? AND flow = 'SO_NOWAREHOUSE' AND status = 1", code).isEmpty(); i++) {
            Thread.sleep(250);
        }
        assertThat(track(code, "SO_NOWAREHOUSE")).containsSubsequence("IS_PAYTYPE_ONLINE", "IS_PAYSTATUS_PAYED", "WAIT_PAY").doesNotContain("DEDUCT_STOCK");

        assertThat(post("/so/resendMsg", "{\"orderCode\":\"" + code + "\"}").get("code")).isEqualTo("0");
        List<String> sms = List.of();
        // The message is produced after the call returns, so the query is retried for up to 10 s
        // until a body mentions the order code.
        for (int i = 0; i < 40 && sms.isEmpty(); i++) {
            Thread.sleep(250);
            sms = stub.queryForList("SELECT body FROM mq_message WHERE topic = 'OMS_MSG_CENTER' AND body LIKE ?", String.class, "%" + code + "%");
        }
        // anySatisfy is used because more than one message may mention the order code.
        assertThat(sms).anySatisfy(b -> assertThat(b).contains("ORDER_PAYMENT_SMS", "/stub/paylink/s/"));
    }

    @Test
    void copyOrderFailsWithoutStockOrSourceAndFreezesNothing() {
        // A stock of 1 against 2 ordered pieces: the copy must fail with 130020, leave frozen
        // stock at 0 and create no order.
        seedProduct(1);
        Map<String, Object> result = copy(seedSourceOrder(2, 2));

        assertThat(result.get("code")).isEqualTo("130020");
        assertThat(frozen()).isEqualByComparingTo("0");
        assertThat(oms().queryForObject("SELECT COUNT(*) FROM so WHERE copy_order_code = ?", Integer.class, "COT" + id)).isZero();
        // A source order that does not exist gives "-1".
        assertThat(copy("COT-NONE-" + id).get("code")).isEqualTo("-1");
    }

    /**
     * Builds one line of 2 pieces at 11, totalling 22, with a 5 coupon, so the order amount is 17
     * = 22 - 5. The points are carried in the share object and are not taken off orderAmount.
     */
    private CreateSoDTO order(String outOrderCode, long couponId, long points) {
        CreateSoItemDTO item = new CreateSoItemDTO();
        item.setMpId(id);
        item.setStoreMpId(id);
        item.setProductId(id);
        item.setMerchantId(id);
        item.setStoreId(id);
        item.setProductCname("CreateOrderTest item");
        item.setProductItemNum(new BigDecimal(2));
        item.setProductPriceSale(new BigDecimal(11));
        item.setProductItemAmount(new BigDecimal(22));
        SoCouponItemDTO coupon = new SoCouponItemDTO();
        coupon.setCouponId(couponId);
        coupon.setCouponCode("COT" + couponId);
        coupon.setCouponAmount(new BigDecimal(5));
        coupon.setCouponNum(1);
        coupon.setUserId(id);
        item.setOrderCouponItemList(List.of(coupon));
        SoShareAmountDTO share = new SoShareAmountDTO();
        share.setPmUsedPoints(points);
        item.setSoShareAmountDTO(share);
        CreateSoDTO so = new CreateSoDTO();
        so.setCompanyId(COMPANY);
        so.setUserId(id);
        so.setMerchantId(id);
        so.setStoreId(id);
        so.setSysSource("110001");
        so.setOutOrderCode(outOrderCode);
        so.setOrderType(101);
        so.setOrderSource(0);
        so.setOrderPaymentType(1);
        so.setProductAmount(new BigDecimal(22));
        so.setOrderAmount(new BigDecimal(17));
        so.setGoodReceiverName("Zhang");
        so.setGoodReceiverMobile("13800000001");
        // The same share object is set on the line and on the order, so a change made through
        // so.getSoShareAmountDTO(), as in the gift card test, also shows on the line.
        so.setSoShareAmountDTO(share);
        so.setOrderItemList(List.of(item));
        return so;
    }

    private void seedCoupon(long couponId) {
        // Coupon value 5 matches the coupon amount on the line. It starts with status 0, and
        // status 1 is expected once an order uses it.
        stub.update("INSERT INTO stub_coupon (id, coupon_code, user_id, theme_title, coupon_value, coupon_discount_type, start_time, end_time, status)"
                + " VALUES (?, ?, ?, '5 off', 5, 1, '2020-01-01', '2099-12-31', 0)", couponId, "COT" + couponId, id);
    }

    private Map<String, Object> couponAndPoints(long couponId) {
        // Returns one row of two scalar subqueries, the coupon's status and the user's POINT
        // balance; each is null when no row matches.
        return stub.queryForMap("SELECT (SELECT status FROM stub_coupon WHERE id = ?) coupon,"
                + " (SELECT balance FROM stub_user_account WHERE user_id = ? AND account_type = 'POINT') points", couponId, id);
    }

    @Test
    void createOrderUsesCouponAndPointsAndAFailedCreationGivesThemBack() throws Exception {
        seedProduct(10);
        // 1000 points, so the first order's 300 leave 700.
        stub.update("INSERT INTO stub_user_account (user_id, account_type, balance) VALUES (?, 'POINT', 1000)", id);
        seedCoupon(id);
        seedCoupon(id + 1);
        String outCode = "COT-OUT-" + id;

        InputDTO<CreateSoDTO> in = new InputDTO<>();
        in.setCompanyId(COMPANY);
        // The first order uses coupon id and 300 points.
        in.setData(order(outCode, id, 300));
        String code = orderService.createOrder(in, true).getData().getOrderCode();

        assertThat(oms().queryForObject("SELECT COUNT(*) FROM so WHERE order_code = ?", Integer.class, code)).isEqualTo(1);
        Map<String, Object> used = couponAndPoints(id);
        // The used coupon is expected to move from status 0 to 1.
        assertThat(used.get("coupon")).isEqualTo(1);
        assertThat((BigDecimal) used.get("points")).isEqualByComparingTo("700");

        // the same outer order again: CREATE_SO_CREATE_SO rejects it (reading as text) after stock, coupon and points were taken;
        // CREATE_SO_FAILURE gives them back
        in.setData(order(outCode, id + 1, 200));
        // The error surfaces as a wrapper with a fixed message whose cause is an
        // OdyBusinessException with code 080060.
        assertThatThrownBy(() -> orderService.createOrder(in, true)).hasCauseInstanceOf(OdyBusinessException.class).hasMessage("创建订单失败")
                .satisfies(e -> assertThat(((OdyBusinessException) e.getCause()).getCode()).isEqualTo("080060"));
        // The failed order's code is read back from the DTO passed in, so createOrder sets it
        // there before failing.
        String failed = in.getData().getOrderCode();
        assertThat(track(failed, "CREATE_SO_FAILURE")).contains("CREATE_SO_ROLLBACK_STOCK", "CREATE_SO_ROLLBACK_COUPON_902", "CREATE_SO_ROLLBACK_INTEGRAL", "END");
        // Waits up to 10 s until the failed order has both a FREEZE and an UNFREEZE stock bill.
        for (int i = 0; i < 40 && stub.queryForObject("SELECT COUNT(*) FROM stub_stock_bill WHERE order_code = ? AND bill_type IN ('FREEZE', 'UNFREEZE')", Integer.class, failed) < 2; i++) {
            Thread.sleep(250);
        }
        assertThat(frozen()).isEqualByComparingTo("2"); // only the first order's pieces stay frozen
        // The second order's coupon must be back at status 0.
        assertThat(couponAndPoints(id + 1).get("coupon")).isEqualTo(0);
        // The balance goes 700 - 200 = 500 and back to 700 once the second order's points are
        // returned.
        for (int i = 0; i < 40 && ((BigDecimal) couponAndPoints(id).get("points")).compareTo(new BigDecimal(700)) != 0; i++) {
            Thread.sleep(250); // the points go back over MQ (reject_good_point)
        }
        assertThat((BigDecimal) couponAndPoints(id).get("points")).isEqualByComparingTo("700");
    }

    @Test
    void aGiftCardWhoseAmountCannotBeDeductedIsBoundAgainAndNothingIsReturned() {
        seedProduct(10);
        seedCoupon(id);
        String card = "COTGC" + id;
        // A card bound to the user with status 1 and amount 5; no GIFT_CARD account row is seeded
        // for the user.
        stub.update("INSERT INTO stub_gift_card (card_code, status, bind_user_id, amount) VALUES (?, 1, ?, 5)", card, id);
        CreateSoDTO so = order("COT-GC-" + id, id, 0);
        so.setGiftCardCode(card);
        so.getSoShareAmountDTO().setPmGiftCardAmount(new BigDecimal(5));
        InputDTO<CreateSoDTO> in = new InputDTO<>();
        in.setCompanyId(COMPANY);
        in.setData(so);

        // the user has no gift card balance, so the deduction fails after the card was marked used
        assertThatThrownBy(() -> orderService.createOrder(in, true));
        // The card must end with status 1 again, and the user must have no GIFT_CARD account flow.
        assertThat(stub.queryForObject("SELECT status FROM stub_gift_card WHERE card_code = ?", Integer.class, card)).isEqualTo(1);
        assertThat(stub.queryForObject("SELECT COUNT(*) FROM stub_user_account_flow WHERE user_id = ? AND account_type = 'GIFT_CARD'", Integer.class, id)).isZero();
    }

    @Test
    void aManualOrderApprovedByItsReviewGoesOnToTheEndOfItsFlow() throws Exception {
        String code = "COTMAN" + id;
        // Adds the order directly with status 1030 and payment type 2, on fixed merchant 10001 and
        // store 20001.
        assertThat(post("/so/add", "{\"orderCode\":\"" + code + "\",\"orderType\":101,\"orderStatus\":1030,\"orderPaymentType\":2,"
                + "\"orderPaymentStatus\":1,\"sysSource\":\"110001\",\"merchantId\":10001,\"storeId\":20001,\"userId\":" + id
                + ",\"isLeaf\":1,\"parentOrderCode\":\"0\",\"orderAmount\":10,\"productAmount\":10,\"orderDeliveryFee\":0}").get("code")).isEqualTo("0");
        // Inserts an audit with status 1 so that the review call below has a record to approve
        // (status 2).
        oms().update("INSERT INTO so_audit (id, order_code, status, reason, reason_type, company_id, is_deleted, create_time) VALUES (?, ?, 1, '1', '1', ?, 0, NOW())",
                id, code, COMPANY);

        assertThat(post("/soAudit/review", "{\"orderCode\":\"" + code + "\",\"status\":2}").get("code")).isEqualTo("0");

        // Waits up to 15 s for any task of the order with status 2 or 3.
        for (int i = 0; i < 60 && oms().queryForList("SELECT 1 FROM flow_task WHERE flow_code = ? AND status IN (2, 3)", code).isEmpty(); i++) {
            Thread.sleep(250);
        }
        assertThat(track(code, "SO_NOWAREHOUSE")).containsSubsequence("IS_AUTO_CONFIRM", "SO_DONE", "END");
    }

    @Test
    void importCreatesTheOrderOfEachOuterCodeFromTheSheet() throws Exception {
        String out = "COT-IMP-" + id;
        List<List<String>> head = new ArrayList<>();
        // Each header is its own one-item list because EasyExcel reads the head as columns, each
        // column holding its header lines.
        for (String h : new String[] {"outOrderCode", "code", "productItemNum", "productPriceSale", "productItemAmount", "orderAmount", "productAmount",
                "orderDeliveryFee", "userMobile", "goodReceiverName", "goodReceiverMobile", "goodReceiverProvince", "goodReceiverCity", "goodReceiverCounty",
                "goodReceiverAddress", "currency", "currencyName"}) {
            head.add(List.of(h));
        }
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        // One data row. Product code P30001 is expected to resolve to store_mp_id 30001, and the
        // three region names to area code 310101.
        EasyExcel.write(xlsx).head(head).sheet("orders").doWrite(List.of(List.of(out, "P30001", "2", "12.5", "25", "25", "25", "0",
                "13800000001", "Zhang", "13800000001", "上海市", "上海市", "黄浦区", "Road 9", "CNY", "Renminbi")));
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // A ByteArrayResource has no file name of its own, and Spring's multipart writer sends a
        // part as a file only when it has one.
        form.add("fileData", new ByteArrayResource(xlsx.toByteArray()) {
            @Override
            public String getFilename() {
                return "orders.xlsx";
            }
        });
        // Source, merchant and store are sent as form fields rather than sheet columns, and apply
        // to every row.
        form.add("sysSourceCode", "110001");
        form.add("merchantId", "10001");
        form.add("merchantName", "M10001");
        form.add("storeId", "20001");
        form.add("storeName", "S20001");
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.MULTIPART_FORM_DATA);
        h.set("X-User-Id", "1");
        h.set("X-Company-Id", String.valueOf(COMPANY));
        assertThat(rest.exchange("/so/import", HttpMethod.POST, new HttpEntity<>(form, h), Map.class).getBody().get("code")).isEqualTo("0");

        List<Map<String, Object>> rows = List.of();
        // Up to 60 polls of 250 ms, checking each time whether the order and its line have
        // appeared.
        for (int i = 0; i < 60 && rows.isEmpty(); i++) { // the import runs on the data-task executor
            Thread.sleep(250);
            rows = oms().queryForList("SELECT s.order_amount, s.good_receiver_area_code, i.store_mp_id, i.product_item_num FROM so s"
                    + " JOIN so_item i ON i.order_code = s.order_code WHERE s.out_order_code = ?", out);
        }
        assertThat(rows).hasSize(1);
        assertThat(rows.get(0)).containsEntry("good_receiver_area_code", "310101").containsEntry("store_mp_id", 30001L);
        assertThat((BigDecimal) rows.get(0).get("product_item_num")).isEqualByComparingTo("2");
    }

    @Test
    void aStoreLimitWithoutQuantityLeavesTheCentreCapOfAManualOrderProduct() {
        // Store product with limit type 1 but no quantity, pointing through ref_id to the product
        // centre row id + 1.
        stub.update("INSERT INTO stub_merchant_product (id, mp_id, ref_id, chinese_name, limit_type) VALUES (?, ?, ?, 'COT store', 1)", id, id, id + 1);
        // The centre row carries the cap of 5.
        stub.update("INSERT INTO stub_merchant_product (id, mp_id, chinese_name, limit_type, limit_quantity) VALUES (?, ?, 'COT centre', 1, 5)", id + 1, id + 1);
        MerchantProductListStoreMerchantProductWithCacheResponse product = new MerchantProductListStoreMerchantProductWithCacheResponse();
        product.setId(id);
        product.setRefId(id + 1);
        MerchantProductListProductLimitRequest request = new MerchantProductListProductLimitRequest();
        request.setMpidList(List.of(id));

        // The store row has no quantity, so the single limit returned must carry the centre's 5.
        assertThat(thirdDataService.getManualOrderProductInfoLimit(request, List.of(product)))
                .singleElement().satisfies(l -> assertThat(l.getLimitQuantity()).isEqualTo(5));
    }
}
