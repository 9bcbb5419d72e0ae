/*
 * Deletes order-team rows in bulk by order code on the generic entity service, which receives the
 * injected mapper through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.oms.backend.order.mapper.SoOrderTeamMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderTeamVO;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.context.annotation.Primary;

@Service
@Primary
public class SoOrderTeamServiceImpl extends OdyEntityService<SoOrderTeamPO, SoOrderTeamVO, PageQueryArgs, QueryArgs, SoOrderTeamMapper> implements SoOrderTeamService {

    @Resource
    private SoOrderTeamMapper mapper;

    @Override
    protected SoOrderTeamMapper getMapper() {
        return mapper;
    }

    @Override
    public void deleteByOrderCodeList(List<String> orderCodes) {
        // A null or empty list skips the delete, so no statement is built with an empty IN
        // condition.
        if (CollectionUtils.isNotEmpty(orderCodes)) {
            getMapper().delete(new WhereParam().in("orderCode", orderCodes));
        }
    }
}
