/*
 * Serves freight rule condition rows through the inherited OdyEntityService operations, and adds a
 * soft delete that marks conditions of one rule as deleted instead of removing them.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.FreightRuleConMapper;
import com.calvatro.oms.backend.order.model.po.FreightRuleConPO;
import com.calvatro.oms.backend.order.model.vo.FreightRuleConVO;
import com.calvatro.oms.backend.order.service.FreightRuleConService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.U;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;

@Service
public class FreightRuleConServiceImpl extends OdyEntityService<FreightRuleConPO, FreightRuleConVO, PageQueryArgs, QueryArgs, FreightRuleConMapper> implements FreightRuleConService {

    @Resource
    private FreightRuleConMapper mapper;

    @Override
    public FreightRuleConMapper getMapper() {
        return mapper;
    }

    @Override
    public void deleteRuleCon(Long[] ids, Long ruleId) {
        // A null or empty id array returns without touching the database.
        if (ArrayUtils.isEmpty(ids)) {
            return;
        }
        FreightRuleConPO po = new FreightRuleConPO();
        po.setIsDeleted(1);
        // Only rows matching one of the ids, the given ruleId and isDeleted 0 are flagged, so ids
        // belonging to another rule stay unchanged.
        mapper.update(new U(po, true).in("id", ids).eq("ruleId", ruleId).eq("isDeleted", 0));
    }
}
