/*
 * Saves two channel pre-orders through PreSoService and checks how the CHANNEL_SO flow treats
 * each. Only the first order's item code has a product mapping row in the stub database. The test
 * polls the OMS database until each order's flow task has settled, then reads its run track. The
 * matched order must pass product, warehouse and area matching and become one so row with one
 * so_item. The unmatched one must record an error, pause, and leave an so_error row.
 */
package com.calvatro.oms.backend.ordercreate;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.model.dto.PreSoDTO;
import com.calvatro.oms.backend.order.model.dto.PreSoItemDTO;
import com.calvatro.oms.backend.order.service.PreSoService;

/** A saved channel pre-order is queued for CHANNEL_SO, which the flow engine's poll runs (store 20001 of the seed). */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ChannelOrderTest {

    @Autowired
    private PreSoService preSoService;
    @Resource(name = "dataSource")
    private DataSource omsDataSource;
    @Resource(name = "stubJdbcTemplate")
    private JdbcTemplate stub;

    /**
     * Drawn once per test instance from [1 000 000 000, 9 000 000 000). It supplies the out order
     * code, the store code "CHT" + id and the product code "T" + id, so rows left by earlier runs
     * are not matched again.
     */
    private final long id = ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);

    /**
     * Builds one pre-order for store 20001 with a single line of 2 units totalling 25, with a unit
     * price of 12.5 in the line's ext info. The order code is read back from the DTO after
     * saveWithTx, because this method never sets it; that code is the flow_code the flow tables
     * are queried by.
     */
    private String save(long outCode, String channelItemCode) throws Exception {
        PreSoItemDTO item = new PreSoItemDTO();
        item.setChannelItemCode(channelItemCode);
        item.setItemUsedMode(1);
        item.setProductItemNum(new BigDecimal(2));
        item.setProductItemAmount(new BigDecimal(25));
        item.setProductNameZh("ChannelOrderTest item");
        item.setExtInfo("{\"price\":12.5,\"itemDiscountTotalAmount\":0}");
        PreSoDTO pre = new PreSoDTO();
        pre.setOutOrderCode(String.valueOf(outCode));
        pre.setSysSource("210001");
        pre.setStoreId(20001L);
        pre.setStoreCode("CHT" + id);
        pre.setMatchInfo("{}");
        pre.setExtInfo("{\"orderAmountInfo\":{\"orderAmount\":25}}");
        pre.setOrderStatus(1020);
        pre.setOrderPaymentType(1);
        pre.setProductAmount(new BigDecimal(25));
        pre.setTotalAmount(new BigDecimal(25));
        pre.setOrderDeliveryFee(BigDecimal.ZERO);
        pre.setOrderPromotionDiscount(BigDecimal.ZERO);
        pre.setRecipientName("Zhang");
        pre.setRecipientMobile("13800000001");
        pre.setRecipientAddress("Road 1");
        pre.setItems(List.of(item));
        preSoService.saveWithTx(pre);
        return pre.getOrderCode();
    }

    /** Waits up to 30 s (the engine polls queued tasks every 10 s) for the CHANNEL_SO task to leave RUNNABLE. */
    private List<String> settledTrack(JdbcTemplate oms, String code) throws InterruptedException {
        // Each pass sleeps 250 ms, so at most 120 passes give 30 s. If the task still has status 0
        // when the loop ends, the method falls through and returns whatever track exists, so the
        // assertion fails on a partial track instead of hanging.
        for (int i = 0; i < 120 && !oms.queryForList("SELECT 1 FROM flow_task WHERE flow_code = ? AND flow = 'CHANNEL_SO' AND status = 0", code).isEmpty(); i++) {
            Thread.sleep(250);
        }
        // Ordering by id keeps the nodes in the order they were written, which containsSubsequence
        // relies on to check that the steps ran in sequence.
        return oms.queryForList("SELECT CONCAT(node, ':', result) FROM flow_run_track WHERE flow_code = ? AND flow = 'CHANNEL_SO' ORDER BY id", String.class, code);
    }

    @Test
    void channelPreOrderIsMatchedToProductWarehouseAndAreaOrPausedWithSoError() throws Exception {
        JdbcTemplate oms = new JdbcTemplate(omsDataSource);
        // Ties channel 210001, store 20001 and third store code "CHT" + id (the store code save
        // uses) to store_mp_id 30001 for product code "T" + id.
        stub.update("INSERT INTO stub_third_product_mapping (id, channel_code, store_id, third_store_code, store_mp_id, third_product_code)"
                + " VALUES (?, '210001', 20001, ?, 30001, ?)", id, "CHT" + id, "T" + id);
        String matched = save(id, "T" + id);
        // Using id + 1 keeps the two out order codes distinct, and "NOPE" + id has no mapping row,
        // so product matching fails.
        String unmatched = save(id + 1, "NOPE" + id);

        assertThat(settledTrack(oms, matched)).containsSubsequence("PRE_SO_MATCH_PRODUCT:OK", "PRE_SO_MATCH_WAREHOUSE:OK", "PRE_SO_MATCH_AREA:OK", "TO_SO:OK");
        // The match info must name the mapped product code and carry storeMpId as the string
        // "30001", although it was seeded as a number.
        assertThat(oms.queryForObject("SELECT match_info FROM pre_so WHERE order_code = ?", String.class, matched))
                .contains("\"T" + id + "\"", "\"storeMpId\":\"30001\"");
        assertThat(oms.queryForObject("SELECT COUNT(*) FROM so WHERE order_code = ?", Integer.class, matched)).isEqualTo(1);
        assertThat(oms.queryForObject("SELECT COUNT(*) FROM so_item WHERE order_code = ?", Integer.class, matched)).isEqualTo(1);
        assertThat(oms.queryForObject("SELECT push_source FROM so WHERE order_code = ?", String.class, matched)).isEqualTo("MDT"); // the store's system

        assertThat(settledTrack(oms, unmatched)).containsSubsequence("PRE_SO_MATCH_PRODUCT:ERROR", "PRE_SO_MATCH_PRODUCT:PAUSE");
        assertThat(oms.queryForList("SELECT error_reason FROM so_error WHERE flow_code = ? AND flow = 'CHANNEL_SO'", String.class, unmatched)).contains("070141");
    }
}
