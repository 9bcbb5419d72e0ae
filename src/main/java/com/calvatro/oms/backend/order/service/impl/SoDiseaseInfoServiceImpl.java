/*
 * Stores disease-information rows for orders on the generic entity service, which receives the
 * injected mapper through getMapper. The one added operation removes every row that carries a
 * given order code.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.oms.backend.order.mapper.SoDiseaseInfoMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoDiseaseInfoPO;
import com.calvatro.oms.backend.order.model.vo.SoDiseaseInfoVO;
import com.calvatro.oms.backend.order.service.SoDiseaseInfoService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoDiseaseInfoServiceImpl extends OdyEntityService<SoDiseaseInfoPO, SoDiseaseInfoVO, PageQueryArgs, QueryArgs, SoDiseaseInfoMapper> implements SoDiseaseInfoService {

    @Resource
    private SoDiseaseInfoMapper mapper;

    @Override
    public SoDiseaseInfoMapper getMapper() {
        return mapper;
    }

    @Override
    public void deleteSoDiseaseInfoWithTx(SoDTO input) {
        // Removes all rows matching the order code in one delete. The input itself must not be
        // null, or getOrderCode throws before any statement runs.
        mapper.delete(new WhereParam().eq("orderCode", input.getOrderCode()));
    }
}
