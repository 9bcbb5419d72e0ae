// Stand-in for the SOA transport's HTTP side: services registered with @SoaServiceRegister (or exported by their @SoaMethodRegister methods) answer POST /soa/{service}/{method}.
package ody.soa;

import com.alibaba.fastjson.JSON;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import java.util.LinkedHashMap;
import java.util.Map;

@RestController
public class SoaHttpEndpoint {

    private final SoaDispatcher dispatcher;

    public SoaHttpEndpoint(SoaDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @PostMapping(value = "/soa/{service}/{method}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<String> call(@PathVariable String service, @PathVariable String method,
                                       @RequestBody(required = false) String body) {
        try {
            return ResponseEntity.ok(JSON.toJSONString(dispatcher.invokeJson(service, method, body)));
        } catch (SoaSdkException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", e.getCode() == null ? "-1" : e.getCode());
            error.put("message", e.getMessage());
            return ResponseEntity.status("404".equals(e.getCode()) ? 404 : 500).body(JSON.toJSONString(error));
        }
    }
}
