/*
 * Drives the order-editing endpoints over HTTP against so, so_item, so_extend and so_item_service
 * rows inserted directly. It also seeds stub stock and mapping tables, then reads the so table
 * back to see what each call changed. Every test draws one random id that serves as the so id, as
 * the suffix of the order code, and as the user, merchant, store and product ids, so runs do not
 * collide. post returns only the response's "code" field, which the assertions compare with "0"
 * for success or with an error code. Gift edits move stock asynchronously, which frozen waits for.
 */
package com.calvatro.oms.backend.ordercreate;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import com.calvatro.oms.backend.OmsOrderApplication;

/** Editing an order and service orders, on orders this test seeds (own merchant/store/product ids). */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class EditOrderTest {

    @Autowired
    private TestRestTemplate rest;
    @Resource(name = "dataSource")
    private DataSource omsDataSource;
    @Resource(name = "stubJdbcTemplate")
    private JdbcTemplate stub;

    /**
     * By default JUnit builds a new instance for each test method, so each test gets its own id
     * and code.
     */
    private final long id = ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);
    private final String code = "EOT" + id;
    private JdbcTemplate oms;

    @BeforeEach
    void seed() {
        // Built here and not in a field initializer, because omsDataSource is injected only after
        // the instance is constructed.
        oms = new JdbcTemplate(omsDataSource);
    }

    @SuppressWarnings("unchecked")
    private String post(String path, String json) {
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.APPLICATION_JSON);
        h.set("ut", "g2test");
        h.set("X-User-Id", "1");
        h.set("X-User-Name", "EditOrderTest");
        h.set("X-Company-Id", "2915");
        // Reads the "code" entry of the JSON body decoded as a Map, so callers see the result code
        // and not the data.
        return (String) rest.exchange(path, HttpMethod.POST, new HttpEntity<>(json, h), Map.class).getBody().get("code");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> get(String path) {
        HttpHeaders h = new HttpHeaders();
        h.set("ut", "g2test");
        h.set("X-User-Id", "1");
        h.set("X-Company-Id", "2915");
        // Unlike post, this returns the whole body, because callers read the "data" entry.
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(h), Map.class).getBody();
    }

    /**
     * Inserts one so row with the given order type and status and an order amount of 22. The user,
     * merchant and store ids all equal id, and the receiver is in the 110000/110100/110101 area
     * codes, which the address test later replaces.
     */
    private void seedOrder(int type, int status) {
        oms.update("INSERT INTO so (id, order_code, parent_order_code, order_type, order_status, order_payment_type, order_payment_status, sys_source, user_id,"
                + " merchant_id, store_id, company_id, is_leaf, order_amount, order_delivery_fee, good_receiver_name, good_receiver_mobile,"
                + " good_receiver_province_code, good_receiver_city_code, good_receiver_area_code, good_receiver_address, is_deleted)"
                + " VALUES (?, ?, '0', ?, ?, 2, 1, '110001', ?, ?, ?, 2915, 1, 22, 0, 'Zhang', '13800000001', '110000', '110100', '110101', 'Road 1', 0)",
                id, code, type, status, id, id, id);
    }

    private Map<String, Object> so() {
        return oms.queryForMap("SELECT * FROM so WHERE id = ?", id);
    }

    @Test
    void editsAddressOnceLabelFreightRemarksAndGifts() throws Exception {
        seedOrder(101, 1010);
        // A line of 2 at 11 gives 22, matching the order amount seeded above.
        oms.update("INSERT INTO so_item (id, order_code, parent_order_code, mp_id, store_mp_id, merchant_id, store_id, product_item_num, product_price_sale,"
                + " product_item_amount, line_num, is_available, company_id, is_deleted) VALUES (?, ?, '0', ?, ?, ?, ?, 2, 11, 22, 1, 1, 2915, 0)", id, code, id, id, id, id);
        oms.update("INSERT INTO so_extend (id, order_code, is_deleted) VALUES (?, ?, 0)", id, code);
        stub.update("INSERT INTO stub_merchant_product (id, mp_id, product_id, merchant_id, store_id, code, chinese_name, type, sale_price_with_tax)"
                + " VALUES (?, ?, ?, ?, ?, ?, 'EditOrderTest item', 1, 11)", id, id, id, id, id, code);
        // The stock for the gift starts at 10 with nothing frozen, so the frozen number tracks
        // only this test's gift.
        stub.update("INSERT INTO stub_virtual_stock (store_id, mp_id, stock_num, frozen_num) VALUES (?, ?, 10, 0)", id, id);
        String address = "{\"id\":%d,\"orderCode\":\"%s\",\"goodReceiverName\":\"Wang\",\"goodReceiverMobile\":\"13900000002\",\"goodReceiverProvinceCode\":\"310000\","
                + "\"goodReceiverCityCode\":\"310100\",\"goodReceiverAreaCode\":\"310101\",\"goodReceiverAddress\":\"%s\"}";

        assertThat(post("/so/update", String.format(address, id, code, "Road 2"))).isEqualTo("0");
        assertThat(post("/so/update", String.format(address, id, code, "Road 3"))).isEqualTo("801218"); // one address change per order
        assertThat(post("/so/updateLabel", "{\"id\":" + id + ",\"orderLabel\":\"VIP\"}")).isEqualTo("0");
        // The negative fee is refused with 070063, so the fee checked below comes only from the
        // second call with 3.
        assertThat(post("/so/modifyFreightPrice", "{\"id\":" + id + ",\"orderDeliveryFee\":-1}")).isEqualTo("070063");
        assertThat(post("/so/modifyFreightPrice", "{\"id\":" + id + ",\"orderDeliveryFee\":3}")).isEqualTo("0");
        assertThat(post("/so/updateSoAnnexAndRemarks", "{\"orderCode\":\"" + code + "\",\"orderRemarkMerchant\":\"call first\"}")).isEqualTo("0");
        Map<String, Object> so = so();
        // The merchant remark sent as orderRemarkMerchant ends up in the
        // order_remark_merchant2user column.
        assertThat(so).containsEntry("good_receiver_address", "Road 2").containsEntry("good_receiver_province_code", "310000")
                .containsEntry("order_label", "VIP").containsEntry("order_remark_merchant2user", "call first");
        // isEqualByComparingTo ignores scale, so a stored 3.00 still equals "3".
        assertThat((BigDecimal) so.get("order_delivery_fee")).isEqualByComparingTo("3");

        // a gift line is added (its stock frozen) and taken off again (unfrozen)
        String gift = "{\"soItemList\":[{\"orderCode\":\"" + code + "\",\"mpId\":" + id + ",\"storeMpId\":" + id + ",\"merchantId\":" + id + ",\"storeId\":" + id
                + ",\"productItemNum\":1,\"productCname\":\"Gift\",\"productPriceSale\":0}]}";
        assertThat(post("/so/editGiveProduct", gift)).isEqualTo("0");
        // The id of the new gift line is needed to remove it, and is_deleted = 0 skips any earlier
        // deleted row with the same name.
        Long giftId = oms.queryForObject("SELECT id FROM so_item WHERE order_code = ? AND product_cname = 'Gift' AND is_deleted = 0", Long.class, code);
        assertThat(frozen("1")).isEqualByComparingTo("1");
        // Removal names the gift line by id, with unDoNum 1 and isDeleted 1; afterwards the one
        // frozen unit must be released.
        assertThat(post("/so/editGiveProduct", "{\"soItemList\":[{\"id\":" + giftId + ",\"orderCode\":\"" + code + "\",\"storeMpId\":" + id
                + ",\"unDoNum\":1,\"isDeleted\":1}]}")).isEqualTo("0");
        assertThat(frozen("0")).isEqualByComparingTo("0");
    }

    @Test
    @SuppressWarnings("unchecked")
    void listsThirdPartyRegionsAndAsksTheErpWhetherTheAddressMayChange() {
        // The channel code "C" + id makes this the only mapping for that sysSource, so the level-1
        // list must hold exactly this region.
        stub.update("INSERT INTO stub_pop_area_mapping (id, channel_code, channel_area_name, area_code) VALUES (?, ?, '北京', '110000')", id, "C" + id);
        assertThat((List<Map<String, Object>>) get("/so/third/addr/list?level=1&sysSource=C" + id + "&storeId=" + id).get("data")).singleElement()
                .satisfies(r -> assertThat(r).containsEntry("channelAreaName", "北京").containsEntry("areaCode", "110000"));

        seedOrder(101, 1050);
        // An order with status 1050, sync_flag 1 and a ckerp_order row with is_dy 1 must be
        // reported as not allowed to change its address, with the shipped-warehouse tip.
        oms.update("UPDATE so SET sync_flag = 1 WHERE id = ?", id);
        stub.update("INSERT INTO ckerp_order (order_code, is_dy) VALUES (?, 1)", code);
        assertThat((Map<String, Object>) get("/so/third/addr/upd/check?orderCode=" + code).get("data"))
                .containsEntry("isAllowUpdAddrFlag", false).containsEntry("tips", "仓库已发货-无法修改发货地址");
    }

    @Test
    void aFreshServiceCodeIsRedeemedOnce() {
        seedOrder(105, 1060);
        // Service status 0 with an end date far in the future; the first redemption returns "0"
        // and repeating the same request returns 230004.
        oms.update("INSERT INTO so_item_service (id, order_code, service_code, service_status, so_item_id, service_end_date_time, company_id, is_deleted)"
                + " VALUES (?, ?, ?, 0, ?, '2099-01-01', 2915, 0)", id, code, "SC" + id, id);
        String redeem = "{\"orderCode\":\"" + code + "\",\"serviceCode\":\"SC" + id + "\",\"soItemId\":" + id + "}";
        assertThat(post("/so/validateSoItemIdServiceCode", redeem)).isEqualTo("0");
        assertThat(post("/so/validateSoItemIdServiceCode", redeem)).isEqualTo("230004");
    }

    /** Stock moves over MQ: waits up to 10 s for the frozen number to reach the expected one. */
    private BigDecimal frozen(String expected) throws InterruptedException {
        // Polls 40 times at 250 ms, for at most 10 s. It returns the last value read even when
        // that value never matched, so the caller's assertion shows the actual number.
        BigDecimal f = null;
        for (int i = 0; i < 40; i++) {
            f = stub.queryForObject("SELECT frozen_num FROM stub_virtual_stock WHERE store_id = ? AND mp_id = ?", BigDecimal.class, id, id);
            // compareTo is used rather than equals, so a scale difference such as 1.00 against 1
            // still counts as a match.
            if (f.compareTo(new BigDecimal(expected)) == 0) {
                break;
            }
            Thread.sleep(250);
        }
        return f;
    }

    @Test
    void serviceOrderTimeChangeAndServiceCodeWriteOff() {
        seedOrder(105, 1060);
        // Here the service row has status 1, unlike the redemption test; the wrong code 070273
        // leaves the order at 1060, and the right one moves it to 1070.
        oms.update("INSERT INTO so_item_service (id, order_code, service_code, service_status, so_item_id, service_end_date_time, company_id, is_deleted)"
                + " VALUES (?, ?, ?, 1, ?, '2099-01-01', 2915, 0)", id, code, "SC" + id, id);

        assertThat(post("/so/modifyServiceTime", "{\"id\":" + id + ",\"serviceDate\":\"2027-01-02\",\"serviceTimeStart\":\"09:00\",\"serviceTimeEnd\":\"10:00\"}")).isEqualTo("0");
        assertThat((String) so().get("service_date_time")).contains("\"serviceDate\":\"2027-01-02\"", "\"serviceTimeStart\":\"09:00\"");
        assertThat(post("/so/validateServiceCode", "{\"id\":" + id + ",\"serviceCode\":\"WRONG\"}")).isEqualTo("070273");
        assertThat(so().get("order_status")).isEqualTo(1060);
        assertThat(post("/so/validateServiceCode", "{\"id\":" + id + ",\"serviceCode\":\"SC" + id + "\"}")).isEqualTo("0");
        assertThat(so().get("order_status")).isEqualTo(1070); // signed
        // Once the order is signed, another service time change is refused with 070274.
        assertThat(post("/so/modifyServiceTime", "{\"id\":" + id + ",\"serviceDate\":\"2027-01-03\",\"serviceTimeStart\":\"09:00\"}")).isEqualTo("070274");
    }
}
