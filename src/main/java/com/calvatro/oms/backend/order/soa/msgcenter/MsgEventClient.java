/*
 * Feign client declaration for the msg-center service; it declares no methods.
 */
package com.calvatro.oms.backend.order.soa.msgcenter;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(name = "msg-center", contextId = "msgEventClient", url = "${remote.feign.msg-center:http://localhost:${server.port:8080}/stub/feign/msg-center}")
public interface MsgEventClient {
}
