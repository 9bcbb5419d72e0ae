/*
 * Binds the gift record PO, VO and query types to the generic OdyEntityService, so all CRUD and
 * query behavior comes from the base class. This class only supplies the injected mapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoGiveMapper;
import com.calvatro.oms.backend.order.model.po.SoGivePO;
import com.calvatro.oms.backend.order.model.vo.SoGiveVO;
import com.calvatro.oms.backend.order.service.SoGiveService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoGiveServiceImpl extends OdyEntityService<SoGivePO, SoGiveVO,
        PageQueryArgs, QueryArgs, SoGiveMapper> implements SoGiveService {

    /**
     * Injected by Spring; getMapper hands it to the base class for its generic operations.
     */
    @Resource
    private SoGiveMapper mapper;

    @Override
    protected SoGiveMapper getMapper() {
        return this.mapper;
    }
}
