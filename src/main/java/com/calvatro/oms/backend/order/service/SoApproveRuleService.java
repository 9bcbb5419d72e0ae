/*
 * Extends the base service for approval rules, bound with SoApproveRuleDTO in the DTO slot where
 * most siblings use IEntity. It adds batch disabling by an id array, a like-match page listing,
 * and approveRule, which maps a SoDTO to a list of SoApproveResultVO.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.SoApproveRuleDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoApproveRulePO;
import com.calvatro.oms.backend.order.model.vo.SoApproveResultVO;
import com.calvatro.oms.backend.order.model.vo.SoApproveRuleVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface SoApproveRuleService extends IBaseService<Long, SoApproveRulePO, SoApproveRuleDTO, SoApproveRuleVO, PageQueryArgs, QueryArgs> {

    void batchDisableWithTx(Long[] ids);

    List<SoApproveResultVO> approveRule(SoDTO soDTO);

    PageVO<SoApproveRuleVO> listPageWithLike(PageQueryArgs args);
}
