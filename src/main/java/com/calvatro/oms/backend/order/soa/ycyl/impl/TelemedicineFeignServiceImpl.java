/*
 * Fallback for the telemedicine disease lookup: it makes no remote call, logs that the interface
 * failed and returns null, so callers of queryDiseaseBySpuIds must handle a null result.
 */
package com.calvatro.oms.backend.order.soa.ycyl.impl;

import com.calvatro.oms.backend.order.model.ycyl.TelemedicineResultModel;
import com.calvatro.oms.backend.order.soa.ycyl.TelemedicineFeignService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 功能描述：远程医疗处方疾病查询接口的降级实现
 */
@Component
public class TelemedicineFeignServiceImpl implements TelemedicineFeignService {

    private static final Logger logger = LoggerFactory.getLogger(TelemedicineFeignServiceImpl.class);

    @Override
    public TelemedicineResultModel queryDiseaseBySpuIds(String skuIds) {
        logger.info("远程医疗处方疾病查询接口异常");
        return null;
    }
}
