/*
 * Reads logistics change records for a package or express number on the generic entity service,
 * which receives the injected mapper through getMapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoLogisticsModifyLogMapper;
import com.calvatro.oms.backend.order.model.dto.SoLogisticsModifyLogDTO;
import com.calvatro.oms.backend.order.model.po.SoLogisticsModifyLogPO;
import com.calvatro.oms.backend.order.model.vo.SoLogisticsModifyLogVO;
import com.calvatro.oms.backend.order.service.SoLogisticsModifyLogService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoLogisticsModifyLogServiceImpl extends OdyEntityService<SoLogisticsModifyLogPO, SoLogisticsModifyLogVO, PageQueryArgs, QueryArgs, SoLogisticsModifyLogMapper> implements SoLogisticsModifyLogService {

    @Resource
    private SoLogisticsModifyLogMapper mapper;

    @Override
    public SoLogisticsModifyLogMapper getMapper() {
        return mapper;
    }

    /**
     * Change records of a package and/or an express number (the DTO's non-null ones), newest first.
     */
    @Override
    public List<SoLogisticsModifyLogVO> selectListByPackageCode(SoLogisticsModifyLogDTO dto) {
        Q q = new Q();
        // With null skipping on, a null package code or express number drops that condition. If
        // both are null, every non-deleted record matches. The isDeleted 0 condition is applied
        // every time.
        q.withSkipNullValueFilter(true);
        q.eq("packageCode", dto.getPackageCode()).eq("deliveryExpressNbr", dto.getDeliveryExpressNbr()).eq("isDeleted", 0).desc("createTime");
        return list(q);
    }
}
