package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoTypeMappingRuleDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoTypeMappingRulePO;
import com.calvatro.oms.backend.order.model.vo.SoTypeMappingRuleVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

/**
 * Order-type mapping rules together with their condition lists.
 */
public interface SoTypeMappingRuleService extends IBaseService<Long, SoTypeMappingRulePO, IEntity, SoTypeMappingRuleVO, PageQueryArgs, QueryArgs> {

    PageVO<SoTypeMappingRuleVO> listForPage(PageQueryArgs args);

    /**
     * Returns the rule with its condition list filled in.
     */
    SoTypeMappingRuleVO getByIdWithConList(Long id);

    /**
     * Stores the rule and its conditions in one call and gives back the rule's Long id.
     */
    Long addRuleAndConListWithTx(SoTypeMappingRuleDTO dto);

    void updateRuleAndConListWithTx(SoTypeMappingRuleDTO dto);

    /**
     * The single isDisable value applies to every listed id.
     */
    void batchUpdateIsDisableWithTx(List<Long> ids, Integer isDisable);

    /**
     * The enabled rules whose conditions all hold for the order and at least one of its items
     * (a rule without conditions holds for every order).
     */
    List<SoTypeMappingRuleVO> matchRule(CreateSoDTO order, List<CreateSoItemDTO> items);

    /**
     * Sets the order type of the matching rule with the highest priority; leaves it when none matches.
     */
    void setThirdOrderType(SoPO so, List<SoItemPO> items);
}
