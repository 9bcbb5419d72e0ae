/*
 * Extends the base service for approval rule conditions and adds a delete that takes an id array
 * together with a rule id.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoApproveRuleConPO;
import com.calvatro.oms.backend.order.model.vo.SoApproveRuleConVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoApproveRuleConService extends IBaseService<Long, SoApproveRuleConPO, IEntity, SoApproveRuleConVO, PageQueryArgs, QueryArgs> {

    void deleteRuleCon(Long[] ids, Long ruleId);
}
