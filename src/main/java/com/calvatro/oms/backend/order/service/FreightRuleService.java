/*
 * Extends the generic base service for FreightRulePO, using FreightRuleDTO rather than IEntity as
 * the third type argument.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.FreightRuleDTO;
import com.calvatro.oms.backend.order.model.dto.FreightTemplateDTO;
import com.calvatro.oms.backend.order.model.po.FreightRulePO;
import com.calvatro.oms.backend.order.model.vo.FreightRuleVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface FreightRuleService extends IBaseService<Long, FreightRulePO, FreightRuleDTO, FreightRuleVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes an id array so several rules can be disabled in one call.
     */
    void batchDisableWithTx(Long[] ids);

    /**
     * Returns the FreightRuleVO list for a FreightTemplateDTO.
     */
    List<FreightRuleVO> freightRuleForFreightTemplate(FreightTemplateDTO freightTemplateDTO);
}
