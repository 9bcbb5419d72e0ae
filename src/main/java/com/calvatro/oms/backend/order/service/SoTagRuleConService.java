/*
 * Declares the service for SoTagRuleConPO records on top of IBaseService. Its one extra method
 * removes entries given as a Long array together with the owning rule id.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoTagRuleConPO;
import com.calvatro.oms.backend.order.model.vo.SoTagRuleConVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoTagRuleConService extends IBaseService<Long, SoTagRuleConPO, IEntity, SoTagRuleConVO, PageQueryArgs, QueryArgs> {

    void deleteRuleCon(Long[] ids, Long ruleId);
}
