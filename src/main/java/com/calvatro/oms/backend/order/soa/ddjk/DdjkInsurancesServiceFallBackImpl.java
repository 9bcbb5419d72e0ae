/*
 * Fallback for the insurance freeze call. It builds a ReturnResult from an ObjectResult.error
 * result, copying its code and message, echoes the original request back as data and logs at info
 * level. DdjkInsurancesClient then receives that code instead of an exception and rejects it
 * unless it equals "200".
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.model.vo.RightsFreezeInsurancesVO;
import com.calvatro.oms.backend.order.soa.ddjk.query.ObjectResult;
import com.calvatro.oms.backend.order.soa.ddjk.query.Result;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**远程接口FallBackImpl 默认请求失败返回
 *
 */
@Service
public class DdjkInsurancesServiceFallBackImpl implements DdjkInsurancesService {
	
    private static final Logger logger = LoggerFactory.getLogger(DdjkInsurancesServiceFallBackImpl.class);

	@Override
	public ReturnResult rightsFreezeInsurances(RightsFreezeInsurancesVO rightsFreezeInsurancesVO) throws Exception {
		Result result = ObjectResult.error("【操作理赔操作】青禾医疗禾安服务异常");
		ReturnResult returnResult = new ReturnResult();
		returnResult.setCode(result.getCode());
		returnResult.setMessage(result.getMessage());
		returnResult.setData(rightsFreezeInsurancesVO);
		logger.info("【操作理赔操作】青禾医疗禾安服务异常");
		return returnResult;
	}


}
