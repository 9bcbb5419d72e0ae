/*
 * Fallback for the Alipay access-code lookup: it logs at info level and returns an ObjectResult
 * wrapping an empty string, so callers get a result object instead of an exception.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.project.model.vo.ObjectResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DdjkAuthServiceFallBackImpl implements DdjkAuthService {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public ObjectResult<String> getAliAccessCodeByAliUserId(String aliUserId) {
        logger.info("查询auth服务获取支付宝用户access code异常");
        return new ObjectResult<>("");
    }
}
