/*
 * Extends the generic base service for warehouse rule conditions keyed by Long ids, and adds bulk
 * deletion of condition ids scoped to one rule id.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.MappingWarehouseRuleConPO;
import com.calvatro.oms.backend.order.model.vo.MappingWarehouseRuleConVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface MappingWarehouseRuleConService extends IBaseService<Long, MappingWarehouseRuleConPO, IEntity, MappingWarehouseRuleConVO, PageQueryArgs, QueryArgs> {

    void deleteRuleCon(Long[] ruleConIds, Long ruleId);
}
