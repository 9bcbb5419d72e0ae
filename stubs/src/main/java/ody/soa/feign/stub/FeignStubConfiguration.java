// Stand-in wiring for the other teams' HTTP services: enables the module's Feign clients and routes each service name to its URL setting.
package ody.soa.feign.stub;

import java.net.URI;

import com.calvatro.oms.backend.order.soa.cfzx.CfzxFeginService;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkHealthService;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkInsurancesService;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.ConsultationClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.PushCyPaymentStatusClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.PushOrderStatusClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.PushPaymentStatusClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.QueryRefundAmountClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.QueryServicePeriodClient;
import com.calvatro.oms.backend.order.soa.msgcenter.MsgEventClient;
import com.calvatro.oms.backend.order.soa.ycyl.TelemedicineFeignService;
import feign.Client;
import feign.Request;
import com.calvatro.oms.backend.order.soa.ddjk.FeignSoReturnService;
import com.calvatro.oms.backend.order.soa.ddjk.OrderCancelService;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Registers the Feign clients the module injects (the unused first-commit clients share service names and
 * would clash). A client without its own url goes to http://{service}/...; the Client below sends it to
 * the setting remote.feign.{service}, by default this program's /stub/feign/{service} endpoints.
 */
@Configuration
@EnableFeignClients(clients = {DdjkHealthService.class, DdjkInsurancesService.class, CfzxFeginService.class, TelemedicineFeignService.class,
        PushOrderStatusClient.class, ConsultationClient.class, PushPaymentStatusClient.class, PushCyPaymentStatusClient.class,
        QueryServicePeriodClient.class, QueryRefundAmountClient.class, MsgEventClient.class, FeignSoReturnService.class, OrderCancelService.class,
        com.calvatro.oms.backend.order.service.CfzxFeginService.class})
public class FeignStubConfiguration {

    @Bean
    public Client feignClient(Environment env) {
        Client http = new Client.Default(null, null);
        return (request, options) -> {
            URI uri = URI.create(request.url());
            String base = env.getProperty("remote.feign." + uri.getHost());
            if (base == null && uri.getHost() != null && !uri.getHost().contains(".") && !"localhost".equals(uri.getHost())) {
                base = "http://localhost:" + env.getProperty("server.port", "8080") + "/stub/feign/" + uri.getHost();
            }
            if (base == null) {
                return http.execute(request, options);
            }
            String url = base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            return http.execute(Request.create(request.httpMethod(), url, request.headers(), request.body(), request.charset(), request.requestTemplate()), options);
        };
    }
}
