/*
 * Declares a Feign client for the ddjk-auth-server service that fetches an Alipay access code for
 * an Alipay user id. It uses a GET with aliUserId as a query parameter, and
 * DdjkAuthServiceFallBackImpl answers when the call fails.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.project.model.vo.ObjectResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "ddjk-auth-server",fallback = DdjkAuthServiceFallBackImpl.class)
public interface DdjkAuthService {

    @RequestMapping(method = RequestMethod.GET, consumes = MediaType.APPLICATION_JSON_VALUE, value = "auth/alipay/getAliAccessCodeByAliUserId")
    ObjectResult<String> getAliAccessCodeByAliUserId(@RequestParam(value = "aliUserId") String aliUserId);
}
