/*
 * Serves rule-variable link rows through the inherited OdyEntityService operations and works out
 * which variables a rule type may use. listByRuleType reads the undeleted links for the type and
 * collects their distinct variable ids. It then loads the undeleted variables with those ids
 * through VariableService.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.RuleVariableMapper;
import com.calvatro.oms.backend.order.model.po.RuleVariablePO;
import com.calvatro.oms.backend.order.model.vo.RuleVariableVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.RuleVariableService;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RuleVariableServiceImpl extends OdyEntityService<RuleVariablePO, RuleVariableVO, PageQueryArgs, QueryArgs, RuleVariableMapper> implements RuleVariableService {

    @Resource
    private RuleVariableMapper mapper;

    @Override
    public RuleVariableMapper getMapper() {
        return mapper;
    }

    @Resource
    private VariableService variableService;

    /**
     * The variables a rule type may use, e.g. "soTag" gives the variables of order tag rules.
     */
    @Override
    public List<VariableVO> listByRuleType(String ruleType) {
        // distinct removes repeats when one variable is linked to the type more than once, e.g.
        // ids [3, 5, 3] become [3, 5].
        List<Long> variableIds = listPO(new Q("variableId").eq("ruleType", ruleType).eq("isDeleted", 0))
                .stream().map(RuleVariablePO::getVariableId).distinct().collect(Collectors.toList());
        if (variableIds.isEmpty()) {
            // Returning here avoids an in-condition on an empty id list; callers get a new mutable
            // empty list.
            return new ArrayList<>();
        }
        // The isDeleted filter drops linked variables that are deleted, so the result can be
        // shorter than the id list.
        return variableService.list(new Q().in("id", variableIds).eq("isDeleted", 0));
    }
}
