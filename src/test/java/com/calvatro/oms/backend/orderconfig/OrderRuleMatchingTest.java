/*
 * Makes rules through the HTTP endpoints and then calls the rule services in-process with
 * hand-built order objects, to check which rules apply. Each test makes its own merchant id from
 * the clock or a unique channel, so rules from other tests or runs are not picked up. Each test
 * first adds a variable whose fieldName names the order property the conditions read: orderAmount
 * or sysSource. Rules are then added with conditions on that variable. One rule is written
 * straight into the tables with SQL instead of through an endpoint.
 */
package com.calvatro.oms.backend.orderconfig;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.model.dto.AutoConfirmRuleSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoApproveResultVO;
import com.calvatro.oms.backend.order.model.vo.SoTypeMappingRuleVO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleVO;
import com.calvatro.oms.backend.order.service.AutoConfirmRuleService;
import com.calvatro.oms.backend.order.service.MappingWarehouseRuleService;
import com.calvatro.oms.backend.order.service.SoApproveRuleService;
import com.calvatro.oms.backend.order.service.SoTypeMappingRuleService;
import com.calvatro.oms.backend.order.service.TimeoutAlertRuleService;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** The rules configured on the screens applied to orders: which match, and that disabled or foreign rules are skipped. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OrderRuleMatchingTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private SoApproveRuleService approveRules;

    @Autowired
    private SoTypeMappingRuleService typeRules;

    @Autowired
    private MappingWarehouseRuleService warehouses;

    @Autowired
    private TimeoutAlertRuleService alertRules;

    @Autowired
    private AutoConfirmRuleService autoConfirmRules;

    /**
     * Main order database, wrapped in a JdbcTemplate only where a rule is inserted by SQL.
     */
    @Autowired
    @Qualifier("dataSource")
    private DataSource dataSource;

    @Test
    void approveRuleMatchesOnlyOrdersOfItsMerchantAboveTheAmountWhileEnabledAndNamesItsCodeAndReason() {
        Api api = new Api(rest);
        // Merchant id taken from the clock, kept below 10^12, so only this test's rules belong to
        // it; merchant + 1 serves as a foreign merchant.
        long merchant = System.nanoTime() % 1_000_000_000_000L;
        long amountVar = api.add("/variable/add", "{\"fieldName\":\"orderAmount\",\"name\":\"OrderRuleMatchingTest\"}");
        // Three rules on the same amount variable: enabled above 100, disabled above 0, and
        // enabled above 0 for another merchant. Only the first may match this merchant's orders.
        String over100 = addApproveRule(api, merchant, 0, amountVar, ">", "100");
        String disabled = addApproveRule(api, merchant, 1, amountVar, ">", "0");
        String otherMerchant = addApproveRule(api, merchant + 1, 0, amountVar, ">", "0");

        assertThat(reasons(order(merchant, "150"))).contains(over100).doesNotContain(disabled, otherMerchant);
        // addApproveRule uses the same string as code and reason, so the matched result's code
        // equals its reason, and the reason type comes back as the string "1".
        assertThat(approveRules.approveRule(order(merchant, "150"))).filteredOn(r -> over100.equals(r.getReason()))
                .singleElement().satisfies(r -> assertThat(List.of(r.getCode(), r.getReasonType())).containsExactly(over100, "1"));
        // An amount of 50 fails "> 100" and the other two rules are skipped, so none of them
        // match.
        assertThat(reasons(order(merchant, "50"))).doesNotContain(over100, disabled, otherMerchant);
    }

    @Test
    void orderTypeRuleMatchesItsChannelAndADisabledOneNever() {
        Api api = new Api(rest);
        String channel = Api.unique("ORM");
        long channelVar = api.add("/variable/add", "{\"fieldName\":\"sysSource\",\"name\":\"OrderRuleMatchingTest\"}");
        // The condition requires sysSource to equal this test's unique channel; both rules share
        // it and differ only in isDisable.
        String con = ",\"conList\":[{\"variableId\":" + channelVar + ",\"operator\":\"=\",\"variableValue\":\"[\\\"" + channel + "\\\"]\"}]}";
        long enabled = api.add("/soTypeMappingRule/add", "{\"name\":\"OrderRuleMatchingTest\",\"code\":\"" + channel + "A\",\"priority\":7,\"orderType\":101,\"isDisable\":0" + con);
        long disabled = api.add("/soTypeMappingRule/add", "{\"name\":\"OrderRuleMatchingTest\",\"code\":\"" + channel + "B\",\"priority\":8,\"orderType\":102,\"isDisable\":1" + con);

        assertThat(matchedIds(channel)).contains(enabled).doesNotContain(disabled);
        // Any other channel fails the condition, so neither rule matches.
        assertThat(matchedIds(channel + "X")).doesNotContain(enabled, disabled);
    }

    @Test
    void warehouseRuleOfHighestPriorityWinsAmongEnabledMatchingRulesOfTheMerchant() {
        Api api = new Api(rest);
        long merchant = System.nanoTime() % 1_000_000_000_000L;
        String channel = Api.unique("ORM");
        long channelVar = api.add("/variable/add", "{\"fieldName\":\"sysSource\",\"name\":\"OrderRuleMatchingTest\"}");
        // Two enabled rules with priorities 3 and 9 and a disabled one with 20; the result W9
        // shows the larger priority wins among enabled rules and the disabled 20 is skipped.
        addWarehouseRule(api, merchant, channel, channelVar, 3, 0, "W3");
        addWarehouseRule(api, merchant, channel, channelVar, 9, 0, "W9");
        addWarehouseRule(api, merchant, channel, channelVar, 20, 1, "W20");

        // The item list needs only one empty item; the match here depends on the order's merchant
        // and channel.
        assertThat(warehouses.mappingWarehouse(so(merchant, channel), List.of(new SoItemPO())).getAssignWarehouseCode()).isEqualTo("W9");
        // When no rule matches, null is returned rather than a default warehouse.
        assertThat(warehouses.mappingWarehouse(so(merchant, channel + "X"), List.of(new SoItemPO()))).isNull();
        assertThat(warehouses.mappingWarehouse(so(merchant + 1, channel), List.of(new SoItemPO()))).isNull();
    }

    @Test
    void timeoutAlertRuleWatchesTheNodeOfTheOrderStatusForItsMerchantAndChannel() {
        Api api = new Api(rest);
        long merchant = System.nanoTime() % 1_000_000_000_000L;
        String channel = Api.unique("ORM");
        long channelVar = api.add("/variable/add", "{\"fieldName\":\"sysSource\",\"name\":\"OrderRuleMatchingTest\"}");
        // The rule watches node "103"; the checks below expect only the TO_DELIVERY status to lead
        // to it.
        long id = api.add("/timeoutAlertRule/add", "{\"name\":\"OrderRuleMatchingTest\",\"code\":\"" + channel + "\",\"type\":1,\"watchNode\":\"103\",\"timeoutMinutes\":30,"
                + "\"merchantId\":" + merchant + ",\"merchantName\":\"m\",\"isDisable\":0,\"conList\":[{\"variableId\":" + channelVar
                + ",\"operator\":\"=\",\"variableValue\":\"[\\\"" + channel + "\\\"]\"}]}");

        // A rule matches only when the order's merchant, channel and status node all fit.
        assertThat(alertRules.timeoutAlertRuleForSo(status(merchant, OrderStatus.TO_DELIVERY.getCode(), channel))).extracting(TimeoutAlertRuleVO::getId).containsExactly(id);
        assertThat(alertRules.timeoutAlertRuleForSo(status(merchant, OrderStatus.TO_DELIVERY.getCode(), channel + "X"))).isEmpty();
        assertThat(alertRules.timeoutAlertRuleForSo(status(merchant, OrderStatus.TO_AUDIT.getCode(), channel))).isEmpty();
    }

    @Test
    void autoConfirmRuleOnChannelsNotListedHoldsOnlyOrdersOfOtherChannels() {
        Api api = new Api(rest);
        long merchant = System.nanoTime() % 1_000_000_000_000L;
        String channel = Api.unique("ORM");
        long channelVar = api.add("/variable/add", "{\"fieldName\":\"sysSource\",\"name\":\"OrderRuleMatchingTest\"}");
        JdbcTemplate oms = new JdbcTemplate(dataSource);
        // The rule row uses the merchant id as its own id, and the condition row uses merchant + 1
        // as its id, so both are unique per run.
        oms.update("INSERT INTO auto_confirm_rule (id, name, merchant_id, is_disable, priority, company_id, is_deleted, create_time)"
                + " VALUES (?, 'OrderRuleMatchingTest', ?, 0, 1, 2915, 0, NOW())", merchant, merchant);
        // The condition is "!=" against a list holding channels A and B, so it is true for any
        // channel not in the list.
        oms.update("INSERT INTO auto_confirm_rule_con (id, rule_id, merchant_id, variable_id, operator, variable_value, company_id, is_deleted)"
                + " VALUES (?, ?, ?, ?, '!=', ?, 2915, 0)", merchant + 1, merchant, merchant, channelVar, "[\"" + channel + "A\",\"" + channel + "B\"]");

        // Channel A is in the list, so the condition fails, no rule applies and auto-confirmation
        // is allowed.
        assertThat(autoConfirmRules.autoConfirm(confirm(merchant, channel + "A"))).isTrue();
        // Channel X is not listed, so the rule applies and auto-confirmation is refused.
        assertThat(autoConfirmRules.autoConfirm(confirm(merchant, channel + "X"))).isFalse();
    }

    private static AutoConfirmRuleSoDTO confirm(long merchant, String channel) {
        AutoConfirmRuleSoDTO dto = new AutoConfirmRuleSoDTO();
        dto.setOrderMerchantId(merchant);
        dto.setSysSource(channel);
        dto.setDate(1200L);
        return dto;
    }

    private static SoDTO status(long merchant, Integer orderStatus, String channel) {
        SoDTO so = new SoDTO();
        so.setMerchantId(merchant);
        so.setOrderStatus(orderStatus);
        so.setSysSource(channel);
        return so;
    }

    /**
     * The rule code is the channel followed by the priority, which keeps the three codes of one
     * test apart.
     */
    private static void addWarehouseRule(Api api, long merchant, String channel, long variableId, int priority, int isDisable, String warehouse) {
        api.add("/mappingWarehouseRule/add", "{\"name\":\"OrderRuleMatchingTest\",\"code\":\"" + channel + priority + "\",\"priority\":" + priority
                + ",\"merchantId\":" + merchant + ",\"isDisable\":" + isDisable + ",\"assignWarehouseCode\":\"" + warehouse + "\",\"conList\":[{\"variableId\":"
                + variableId + ",\"operator\":\"=\",\"variableValue\":\"[\\\"" + channel + "\\\"]\"}]}");
    }

    private static SoPO so(long merchant, String channel) {
        SoPO so = new SoPO();
        so.setMerchantId(merchant);
        so.setSysSource(channel);
        return so;
    }

    /**
     * The unique string serves as both code and reason, so callers can find this rule's result by
     * reason; the priority varies per call.
     */
    private String addApproveRule(Api api, long merchant, int isDisable, long variableId, String operator, String value) {
        String reason = Api.unique("ORM");
        api.add("/soApproveRule/add", "{\"name\":\"OrderRuleMatchingTest\",\"code\":\"" + reason + "\",\"reasonType\":1,\"reason\":\"" + reason + "\",\"priority\":" + (System.nanoTime() % 1_000_000_000)
                + ",\"merchantId\":" + merchant + ",\"isDisable\":" + isDisable + ",\"conList\":[{\"variableId\":" + variableId + ",\"operator\":\"" + operator
                + "\",\"variableValue\":\"[\\\"" + value + "\\\"]\"}]}");
        return reason;
    }

    /**
     * The single item carries the same merchant id as the order.
     */
    private static SoDTO order(long merchant, String amount) {
        SoDTO so = new SoDTO();
        so.setMerchantId(merchant);
        so.setOrderAmount(new BigDecimal(amount));
        SoItemDTO item = new SoItemDTO();
        item.setMerchantId(merchant);
        so.setSoItemList(List.of(item));
        return so;
    }

    private List<String> reasons(SoDTO so) {
        return approveRules.approveRule(so).stream().map(SoApproveResultVO::getReason).collect(Collectors.toList());
    }

    private List<Long> matchedIds(String channel) {
        CreateSoDTO so = new CreateSoDTO();
        so.setSysSource(channel);
        // The matching is given an empty item list, so only the order's own fields are checked.
        return typeRules.matchRule(so, List.of()).stream().map(SoTypeMappingRuleVO::getId).collect(Collectors.toList());
    }
}
