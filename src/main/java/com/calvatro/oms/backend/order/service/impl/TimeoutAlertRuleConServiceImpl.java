/*
 * Condition rows of timeout alert rules; beyond the inherited operations it soft-deletes chosen
 * conditions within one rule.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.mapper.TimeoutAlertRuleConMapper;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertRuleConPO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleConVO;
import com.calvatro.oms.backend.order.service.TimeoutAlertRuleConService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TimeoutAlertRuleConServiceImpl extends OdyEntityService<TimeoutAlertRuleConPO, TimeoutAlertRuleConVO,
        PageQueryArgs, QueryArgs, TimeoutAlertRuleConMapper> implements TimeoutAlertRuleConService {

    @Resource
    private TimeoutAlertRuleConMapper mapper;

    @Override
    protected TimeoutAlertRuleConMapper getMapper() {
        return mapper;
    }

    /** Soft-deletes the given conditions of a rule. */
    @Override
    public void deleteRuleCon(Long[] ids, Long ruleId) {
        // A null or empty id array returns without issuing an update.
        if (ids == null || ids.length == 0) {
            return;
        }
        // Requiring ruleId as well leaves ids that belong to another rule untouched; rows are
        // flagged with isDeleted 1 rather than removed.
        updateFieldsByParamWithTx(new UpdateFieldParam("isDeleted", 1).eq("ruleId", ruleId).in("id", ids));
    }
}
