/*
 * Provides the service for the XxSoItem entity by plugging the injected XxSoItemMapper into the
 * shared OdyEntityService base, which supplies all other behaviour.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.XxSoItemMapper;
import com.calvatro.oms.backend.order.model.po.XxSoItemPO;
import com.calvatro.oms.backend.order.model.vo.XxSoItemVO;
import com.calvatro.oms.backend.order.service.XxSoItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class XxSoItemServiceImpl extends OdyEntityService<XxSoItemPO, XxSoItemVO, PageQueryArgs, QueryArgs, XxSoItemMapper> implements XxSoItemService {
    @Resource
    private XxSoItemMapper mapper;

    /**
     * Hands the field-injected mapper to the OdyEntityService base through this protected
     * override.
     */
    @Override
    protected XxSoItemMapper getMapper() {
        return mapper;
    }
}
