/*
 * Looks up the processing flow configured for an order type code, and lists the distinct flows
 * across all order types.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoTypeMapper;
import com.calvatro.oms.backend.order.model.po.SoTypePO;
import com.calvatro.oms.backend.order.model.vo.SoTypeVO;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SoTypeServiceImpl extends OdyEntityService<SoTypePO, SoTypeVO, PageQueryArgs, QueryArgs, SoTypeMapper> implements SoTypeService {

    @Resource
    private SoTypeMapper mapper;

    @Override
    public SoTypeMapper getMapper() {
        return mapper;
    }

    @Override
    public String getOrderFlow(String orderType) {
        // Only the flow column is read; a missing row and a blank flow both end in the business
        // exception soType.flowNotFound, which carries the order type.
        SoTypePO po = getPO(new Q("flow").eq("code", orderType).eq("isDeleted", 0));
        if (po == null || StringUtils.isBlank(po.getFlow())) {
            throw OdyExceptionFactory.businessException("soType.flowNotFound", orderType);
        }
        return po.getFlow();
    }

    @Override
    public List<String> listOrderFlows() {
        // Flows come in order of code, blanks dropped, each flow once: codes A f1, B blank, C f1
        // and D f2 give [f1, f2].
        return listPO(new Q("code", "flow").eq("isDeleted", 0).asc("code")).stream().map(SoTypePO::getFlow)
                .filter(StringUtils::isNotBlank).distinct().collect(Collectors.toList());
    }
}
