/*
 * Exposes timeout-alert run records through the generic OdyEntityService. Its injected mapper is
 * the data access object behind all the inherited query and write methods.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.TimeoutAlertRunMapper;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertRunPO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRunVO;
import com.calvatro.oms.backend.order.service.TimeoutAlertRunService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TimeoutAlertRunServiceImpl extends OdyEntityService<TimeoutAlertRunPO, TimeoutAlertRunVO, PageQueryArgs, QueryArgs, TimeoutAlertRunMapper> implements TimeoutAlertRunService {
    @Resource
    private TimeoutAlertRunMapper mapper;

    /**
     * Returns the injected mapper, which the inherited base-class operations run against.
     */
    @Override
    public TimeoutAlertRunMapper getMapper() {
        return mapper;
    }

}
