/*
 * Declares the service for SoTagRulePO records, passing SoTagRuleDTO as IBaseService's third type
 * argument. It adds a batch disable by id array and a tag lookup.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoTagRuleDTO;
import com.calvatro.oms.backend.order.model.dto.SoTagRuleSoDTO;
import com.calvatro.oms.backend.order.model.po.SoTagRulePO;
import com.calvatro.oms.backend.order.model.vo.SoTagRuleVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoTagRuleService extends IBaseService<Long, SoTagRulePO, SoTagRuleDTO, SoTagRuleVO, PageQueryArgs, QueryArgs> {

    void batchDisableWithTx(Long[] ids);

    /**
     * Returns a raw Integer array, so it can contain null elements.
     */
    Integer[] getTags(SoTagRuleSoDTO soDTO);
}
