/*
 * Deletes order pay-flow rows in bulk by order code on the generic entity service, which receives
 * the injected mapper through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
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
public class SoOrderpayFllowServiceImpl extends OdyEntityService<SoOrderpayFllowPO, SoOrderpayFllowVO, PageQueryArgs, QueryArgs, SoOrderpayFllowMapper> implements SoOrderpayFllowService {

    @Resource
    private SoOrderpayFllowMapper mapper;

    @Override
    protected SoOrderpayFllowMapper getMapper() {
        return mapper;
    }

    @Override
    public void deleteByOrderCodeList(List<String> orderCodes) {
        // A null or empty list skips the delete, so no statement is built with an empty IN
        // condition. Otherwise, every row whose order code is in the list is removed in one
        // delete.
        if (CollectionUtils.isNotEmpty(orderCodes)) {
            getMapper().delete(new WhereParam().in("orderCode", orderCodes));
        }
    }
}
