/*
 * Extends the base service for RuleVariablePO and adds a lookup by a rule type string. The lookup
 * returns VariableVO items, not the RuleVariableVO view the base contract is bound to.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.RuleVariablePO;
import com.calvatro.oms.backend.order.model.vo.RuleVariableVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;

public interface RuleVariableService extends IBaseService<Long, RuleVariablePO, IEntity, RuleVariableVO, PageQueryArgs, QueryArgs> {

    List<VariableVO> listByRuleType(String ruleType);
}
