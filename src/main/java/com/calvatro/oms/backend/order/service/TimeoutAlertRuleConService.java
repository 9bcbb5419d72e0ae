/*
 * Service for timeout alert rule condition rows that adds, beyond the generic base operations, a
 * delete taking an array of condition ids together with a rule id.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.TimeoutAlertRuleConPO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleConVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface TimeoutAlertRuleConService extends IBaseService<Long, TimeoutAlertRuleConPO, IEntity,
        TimeoutAlertRuleConVO, PageQueryArgs, QueryArgs> {

    void deleteRuleCon(Long[] ids, Long ruleId);
}
