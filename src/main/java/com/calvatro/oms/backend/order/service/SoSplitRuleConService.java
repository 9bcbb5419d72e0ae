/*
 * Declares the service for SoSplitRuleConPO records on top of IBaseService. Its one extra method
 * removes entries given as a Long array together with the owning rule id.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoSplitRuleConPO;
import com.calvatro.oms.backend.order.model.vo.SoSplitRuleConVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoSplitRuleConService extends IBaseService<Long, SoSplitRuleConPO, IEntity, SoSplitRuleConVO, PageQueryArgs, QueryArgs> {

    void deleteRuleCon(Long[] ids, Long ruleId);
}
