/*
 * Declares the service for SoSplitRulePO records. Unlike most sibling services, it passes
 * SoSplitRuleDTO rather than IEntity as IBaseService's third type argument.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.SoSplitRuleDTO;
import com.calvatro.oms.backend.order.model.po.SoSplitRulePO;
import com.calvatro.oms.backend.order.model.vo.SoSplitRuleVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface SoSplitRuleService extends IBaseService<Long, SoSplitRulePO, SoSplitRuleDTO, SoSplitRuleVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes a CreateSoDTO and returns a list of String values.
     */
    List<String> mappingSplitRule(CreateSoDTO soDTO);
}
