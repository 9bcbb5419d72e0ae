/*
 * Extends the generic base service for FreightRuleConPO keyed by Long with one delete operation.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.FreightRuleConPO;
import com.calvatro.oms.backend.order.model.vo.FreightRuleConVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface FreightRuleConService extends IBaseService<Long, FreightRuleConPO, IEntity, FreightRuleConVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes an array of ids along with the owning rule id.
     */
    void deleteRuleCon(Long[] ids, Long ruleId);
}
