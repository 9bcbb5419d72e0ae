/*
 * Extends the generic base service, keyed by Long, over AutoConfirmRuleConPO records and adds one
 * extra operation.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.AutoConfirmRuleConPO;
import com.calvatro.oms.backend.order.model.vo.AutoConfirmRuleConVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface AutoConfirmRuleConService extends IBaseService<Long, AutoConfirmRuleConPO, IEntity, AutoConfirmRuleConVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes an array of ids together with the rule id they belong to, so the deletion can be tied
     * to one rule.
     */
    void deleteRuleCon(Long[] ids, Long ruleId);
}
