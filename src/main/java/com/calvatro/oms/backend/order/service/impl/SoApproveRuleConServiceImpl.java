/*
 * Exposes the entity service for order approval rule conditions. It returns the injected mapper to
 * the base OdyEntityService and adds a soft delete that marks conditions of a single rule as
 * deleted, then records the action in the operation log.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.order.mapper.SoApproveRuleConMapper;
import com.calvatro.oms.backend.order.model.po.SoApproveRuleConPO;
import com.calvatro.oms.backend.order.model.vo.SoApproveRuleConVO;
import com.calvatro.oms.backend.order.service.SoApproveRuleConService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.ArrayUtils;

import java.util.Arrays;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoApproveRuleConServiceImpl extends OdyEntityService<SoApproveRuleConPO, SoApproveRuleConVO, PageQueryArgs, QueryArgs, SoApproveRuleConMapper> implements SoApproveRuleConService {

    @Resource
    private SoApproveRuleConMapper mapper;

    @Override
    public SoApproveRuleConMapper getMapper() {
        // The base class's generic CRUD operations run through this mapper.
        return mapper;
    }

    @Override
    public void deleteRuleCon(Long[] ids, Long ruleId) {
        // Only isDeleted is set on this PO; the other fields stay unset and are excluded from the
        // update below.
        SoApproveRuleConPO updatePO = new SoApproveRuleConPO();
        updatePO.setIsDeleted(1);
        String message = null;
        /** 更新软删, 更新条件带上ruleId, 防止更新到其他的规则条件 */
        if (!ArrayUtils.isEmpty(ids)) {
            message = String.format("删除ruleId为 %d，ID在 %s 中的订单审核条件", ruleId, Arrays.toString(ids));
            // Filtering on is_deleted = 0 leaves rows that are already deleted untouched. Example:
            // ids [5,6] with ruleId 9 updates only live rows 5 and 6 that belong to rule 9.
            UpdateParam param = new UpdateParam(updatePO).in("id", ids).eq("rule_id", ruleId).eq("is_deleted", 0).withUpdateFields("isDeleted");
            mapper.update(param);
            // The log entry uses ruleId as the id for both the rule and the condition, with the
            // action "delete". It is written whether or not any row actually matched.
            LogHelper.logAction(ActionTypeEnum.SO_APPROVE_RULE, String.valueOf(ruleId), ActionTypeEnum.SO_APPROVE_RULE_CON, String.valueOf(ruleId),"delete", message, null);
        }
    }
}
