/*
 * Checks that each listed URL prefix is routed by the running server to a controller. pathUnder
 * searches the registered request mappings for a concrete path under the prefix whose mapping
 * declares methods but not PUT; the test sends PUT to it and expects the "not supported" message,
 * which shows the path matched a mapping without running its handler. Failing prefixes are
 * collected so one assertion lists all of them, and a final request checks that an unmapped path
 * under /soType answers 404.
 */
package com.calvatro.oms.backend.orderweb;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/** Every endpoint prefix of the web jobs and the data-task list is served by a controller, not a 404. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class EndpointPrefixTest {

    /**
     * Each prefix needs a mapping strictly below prefix + "/"; a mapping on the bare prefix does
     * not count.
     */
    private static final String[] PREFIXES = {"/createReturnChannelConfig", "/dictBuConfig", "/distributionModeItem", "/distributor", "/do",
            "/doItem", "/epidemicDrugUseInfo", "/exceptionOrder", "/expressMapConfig", "/freightRule", "/freightRuleCon", "/mappingWarehouseRule",
            "/mappingWarehouseRuleCon", "/merchantExpressConfig", "/noPrescriptionOrder", "/order/dict/config", "/preSoReturn", "/preSoReturnItem",
            "/public/merchant", "/public/platform", "/public/so", "/purchaseMember", "/purchaseMemberFreePick", "/refundment", "/returnChannelConfig",
            "/ruleVariable", "/so", "/soApproveRule", "/soApproveRuleCon", "/soAttach", "/soAttachment", "/soAudit", "/soAutoConfig", "/soError",
            "/soErrorNotify", "/soExportTaskSchedule", "/soInvoice", "/soInvoiceConfig", "/soItem", "/soItemStockOut", "/soOrderRx", "/soOrderTeam",
            "/soOrdonnanceCheck", "/soPackage", "/soPackageItem", "/soPharmacist", "/soReturn", "/soRxTemplate", "/soStockOut", "/soTag", "/soTagRule",
            "/soTagRuleCon", "/soThirdLog", "/soTraceCode", "/soType", "/soTypeMappingRule", "/soepidconfig", "/timeoutAlert", "/timeoutAlertRule",
            "/timeoutAlertRuleCon", "/variable", "/dataTask"};

    @Autowired
    private TestRestTemplate rest;

    /**
     * Picked by bean name among the beans of this type.
     */
    @Autowired
    @Qualifier("requestMappingHandlerMapping")
    private RequestMappingHandlerMapping mappings;

    /** A mapped path under the prefix whose methods exclude PUT, so a PUT reaches the mapping (method not supported) but never runs the handler. */
    private Optional<String> pathUnder(String prefix) {
        for (Map.Entry<RequestMappingInfo, HandlerMethod> e : mappings.getHandlerMethods().entrySet()) {
            // An empty method set matches any method, PUT included, so such mappings are skipped;
            // so are paths with {…} variables, because the request sends the path as written.
            var methods = e.getKey().getMethodsCondition().getMethods();
            for (String p : e.getKey().getPatternValues()) {
                // Patterns may be registered without a leading slash.
                String path = p.startsWith("/") ? p : "/" + p;
                if (path.startsWith(prefix + "/") && !path.contains("{") && !methods.isEmpty() && !methods.contains(RequestMethod.PUT)) {
                    return Optional.of(path);
                }
            }
        }
        return Optional.empty();
    }

    @Test
    void everyPrefixReachesItsController() {
        List<String> missing = new ArrayList<>();
        for (String prefix : PREFIXES) {
            Optional<String> path = pathUnder(prefix);
            // String.valueOf turns a null body into "null", which fails the contains check and
            // marks the prefix as missing.
            if (path.isEmpty() || !String.valueOf(rest.exchange(path.get(), HttpMethod.PUT, HttpEntity.EMPTY, String.class).getBody())
                    .contains("Request method 'PUT' not supported")) {
                missing.add(prefix + " " + path.orElse("(no mapping)"));
            }
        }
        assertThat(missing).isEmpty();
        // An unknown path under a checked prefix must give 404, not the "not supported" reply, so
        // that reply really depends on a matching mapping.
        assertThat(rest.exchange("/soType/noSuchEndpoint", HttpMethod.PUT, HttpEntity.EMPTY, String.class).getStatusCodeValue()).isEqualTo(404);
    }
}
