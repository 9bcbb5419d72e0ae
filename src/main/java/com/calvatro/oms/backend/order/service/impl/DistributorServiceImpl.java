/*
 * Provides the OdyEntityService CRUD operations for distributor records, with DistributorMapper as
 * its data access. It adds no methods of its own.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.DistributorMapper;
import com.calvatro.oms.backend.order.model.po.DistributorPO;
import com.calvatro.oms.backend.order.model.vo.DistributorVO;
import com.calvatro.oms.backend.order.service.DistributorService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DistributorServiceImpl extends
        OdyEntityService<DistributorPO, DistributorVO, PageQueryArgs, QueryArgs, DistributorMapper> implements
        DistributorService {

    @Resource
    private DistributorMapper mapper;

    @Override
    public DistributorMapper getMapper() {
        return mapper;
    }

}
