/*
 * Checks the list pages, their filters and the per-status counters against orders that Api seeds
 * under a fresh merchant in each test, so expected counts are exact. One test also seeds orders
 * into the history read database and sends the orderFlag header. Another seeds so_partner_info
 * rows to filter by doctor, and another sends contradictory or unparsable filters, which must give
 * an empty page.
 */
package com.calvatro.oms.backend.orderquery;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** Order list, its filters and the tab counters. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderListTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    @Qualifier("dataSource")
    private DataSource oms;

    @Autowired
    @Qualifier("hisReadDataSource")
    private DataSource his;

    private static Object count(List<Map<String, Object>> counters, String code) {
        // orElseThrow fails the test when the endpoint returns no counter for the code.
        return counters.stream().filter(c -> code.equals(c.get("code"))).findFirst().orElseThrow().get("count");
    }

    private static List<Object> codes(Map<String, Object> result) {
        return Api.rows(result).stream().map(r -> r.get("orderCode")).toList();
    }

    @Test
    void listsFiltersAndCountsTheMerchantsOrders() {
        Api api = new Api(rest, oms);
        String toShip1 = api.order("OLT", 1050);
        String toShip2 = api.order("OLT", 1050);
        String done = api.order("OLT", 1999);
        api.delivered(done);
        api.shared(toShip1);
        long m = api.merchant;

        // Status 1050 leaves out the finished order, and the message echoes the merchant id list
        // as "[m]".
        Map<String, Object> page = api.post("/so/listPage", "{\"page\":1,\"limit\":10,\"merchantIds\":[" + m + "],\"orderStatus\":1050}");
        assertThat(codes(page)).containsExactlyInAnyOrder(toShip1, toShip2);
        assertThat(page.get("message")).isEqualTo("[" + m + "]");

        // The packageStatus filter is sent as the string "3040", and only the delivered order has
        // such a package.
        assertThat(codes(api.post("/so/listSoPage", "{\"page\":1,\"limit\":10,\"filters\":{\"merchantId\":" + m + ",\"packageStatus\":\"3040\"}}")))
                .containsExactly(done);
        Map<String, Object> one = api.post("/so/listSoPage", "{\"page\":1,\"limit\":10,\"filters\":{\"orderNo\":\"" + toShip1 + "\"}}");
        // toShip1 is the only order with a so_share_amount row, and its summed amount must be 97.
        assertThat(Api.rows(one)).singleElement().satisfies(r -> assertThat(r).containsEntry("orderSumAmount", 97.0));

        List<Map<String, Object>> counters = Api.rows(api.post("/so/countByOrderStatus", "{\"filters\":{\"merchantId\":" + m + "}}"));
        assertThat(count(counters, "1050")).isEqualTo(2);
        assertThat(count(counters, "1999")).isEqualTo(1);
        assertThat(count(counters, "1010")).isEqualTo(0);
        // The 1000 counter covers all three seeded orders, so it acts as the total.
        assertThat(count(counters, "1000")).isEqualTo(3);
        assertThat(Api.rows(api.post("/so/countWithAmountByOrderStatus", "{\"filters\":{\"merchantId\":" + m + "}}")))
                .filteredOn(c -> "1050".equals(c.get("code"))).singleElement()
                .satisfies(c -> assertThat(c).containsEntry("count", 2).containsEntry("productAmount", 206.0));
    }

    @Test
    void theOrderFlagHeaderCountsFinishedHistoryOrdersAndTheUserSeesOnlyHisMerchants() {
        Api api = new Api(rest, oms);
        api.order("OLF", 9000);
        // The two history orders go to the hisReadDataSource database, not the main one.
        api.order(new JdbcTemplate(his), "OLF", 9000);
        api.order(new JdbcTemplate(his), "OLF", 1050);
        String body = "{\"filters\":{\"merchantId\":" + api.merchant + "}}";

        List<Map<String, Object>> flagged = Api.rows(api.post("/so/countByOrderStatus", body, "orderFlag", "1"));
        // With orderFlag 1 only the 1999, 9000 and 1000 counters appear, and the total counts one
        // of the three seeded orders.
        assertThat(flagged).extracting(c -> c.get("code")).containsExactlyInAnyOrder("1999", "9000", "1000");
        assertThat(count(flagged, "1000")).isEqualTo(1);

        // stranger's header lists only its own new merchant, so filtering by the first merchant
        // counts nothing.
        Api stranger = new Api(rest, oms);
        assertThat(count(Api.rows(stranger.post("/so/countByOrderStatus", body)), "1000")).isEqualTo(0);
    }

    @Test
    void theDoctorFilterNarrowsTheList() {
        Api api = new Api(rest, oms);
        String treated = api.order("OLD", 1050);
        api.order("OLD", 1050);
        // The 13-digit id modulo 1 000 000 000 stays below 2 147 483 647, so the int cast never
        // overflows.
        int doctor = (int) (Api.id() % 1_000_000_000);
        new JdbcTemplate(oms).update("INSERT INTO so_partner_info (id, order_code, partner_id, full_name, org_name, company_id, is_deleted) VALUES (?, ?, ?, '李医生', '人民医院', 1, 0)",
                Api.id(), treated, doctor);
        long m = api.merchant;

        assertThat(codes(api.post("/so/listPage", "{\"page\":1,\"limit\":10,\"merchantIds\":[" + m + "],\"partnerId\":" + doctor + "}"))).containsExactly(treated);
        // Here partnerId is sent as a string, together with the doctor's full name.
        assertThat(codes(api.post("/so/listSoPage", "{\"page\":1,\"limit\":10,\"filters\":{\"merchantId\":" + m + ",\"partnerId\":\"" + doctor + "\",\"fullName\":\"李医生\"}}")))
                .containsExactly(treated);
        // This call has no filter, so the rows are narrowed to this test's order before the
        // doctor's name and organisation are checked.
        assertThat(Api.rows(api.get("/so/getSoPartnerInfo"))).filteredOn(r -> treated.equals(r.get("orderCode"))).singleElement()
                .satisfies(r -> assertThat(r).containsEntry("fullName", "李医生").containsEntry("orgName", "人民医院"));
    }

    @Test
    void contradictoryOrUnparsableFiltersGiveAnEmptyPage() {
        Api api = new Api(rest, oms);
        String order = api.order("OLE", 1050);
        // soReturnExist "0" together with a return code contradicts itself. In the next call, "1"
        // finds no return for an order that has none.
        assertThat(codes(api.post("/so/listPage", "{\"page\":1,\"limit\":10,\"orderCode\":\"" + order + "\",\"soReturnExist\":\"0\",\"returnCode\":\"R1\"}"))).isEmpty();
        assertThat(codes(api.post("/so/listPage", "{\"page\":1,\"limit\":10,\"orderCode\":\"" + order + "\",\"soReturnExist\":\"1\"}"))).isEmpty();
        // The partnerId "12a" cannot be parsed as a number, so the rows may be absent or empty.
        assertThat(Api.rows(api.post("/so/listSoPage", "{\"page\":1,\"limit\":10,\"filters\":{\"orderNo\":\"" + order + "\",\"partnerId\":\"12a\"}}"))).isNullOrEmpty();
    }

    @Test
    void theOrderListShowsThePackageStatusOfADeliveredOrder() {
        Api api = new Api(rest, oms);
        String done = api.order("OLS", 1999);
        api.delivered(done);
        assertThat(Api.rows(api.post("/so/listSoPage", "{\"page\":1,\"limit\":10,\"filters\":{\"orderNo\":\"" + done + "\"}}")))
                .singleElement().satisfies(r -> assertThat(r).containsEntry("packageStatus", 3040));
    }

    @Test
    void theOrderListTakesTheDoctorIdAsANumber() {
        Api api = new Api(rest, oms);
        String treated = api.order("OLN", 1050);
        api.order("OLN", 1050);
        int doctor = (int) (Api.id() % 1_000_000_000);
        new JdbcTemplate(oms).update("INSERT INTO so_partner_info (id, order_code, partner_id, full_name, org_name, company_id, is_deleted) VALUES (?, ?, ?, '李医生', '人民医院', 1, 0)",
                Api.id(), treated, doctor);
        // Unlike the test above, the doctor id is sent as a JSON number, and it must filter the
        // same way.
        assertThat(codes(api.post("/so/listSoPage", "{\"page\":1,\"limit\":10,\"filters\":{\"merchantId\":" + api.merchant + ",\"partnerId\":" + doctor + "}}")))
                .containsExactly(treated);
    }
}
