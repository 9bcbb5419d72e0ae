/*
 * Declares the Feign client for the ddjk-insurances service. Its one POST sends a
 * RightsFreezeInsurancesVO as JSON to freeze claim rights and returns a ReturnResult.
 * DdjkInsurancesClient calls it and treats only code 200 as success, and
 * DdjkInsurancesServiceFallBackImpl answers when the call fails.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.model.vo.RightsFreezeInsurancesVO;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**理赔 远程接口
 *
 */
@FeignClient(value = "ddjk-insurances", fallback = DdjkInsurancesServiceFallBackImpl.class)
public interface DdjkInsurancesService {
	 
     @RequestMapping(value ="/insurances/gate/order/rightsFreeze", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
     ReturnResult rightsFreezeInsurances(@RequestBody RightsFreezeInsurancesVO rightsFreezeInsurancesVO) throws Exception;
     
}
