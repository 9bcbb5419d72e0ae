/*
 * Manages the conditions attached to order tagging rules; besides the inherited entity operations
 * it offers a soft delete that marks chosen conditions of one rule as deleted and writes an action
 * log entry for it.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.order.mapper.SoTagRuleConMapper;
import com.calvatro.oms.backend.order.model.po.SoTagRuleConPO;
import com.calvatro.oms.backend.order.model.vo.SoTagRuleConVO;
import com.calvatro.oms.backend.order.service.SoTagRuleConService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.U;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.ArrayUtils;

import java.util.Arrays;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoTagRuleConServiceImpl extends OdyEntityService<SoTagRuleConPO, SoTagRuleConVO, PageQueryArgs, QueryArgs, SoTagRuleConMapper> implements SoTagRuleConService {

    @Resource
    private SoTagRuleConMapper mapper;

    @Override
    public SoTagRuleConMapper getMapper() {
        return mapper;
    }

    /**
     * Marks the given condition ids as deleted, limited to rows that belong to ruleId and are not
     * deleted yet, so ids of another rule are left alone. A null or empty id array skips both the
     * update and the log entry.
     */
    @Override
    public void deleteRuleCon(Long[] ids, Long ruleId) {
        SoTagRuleConPO updatePO = new SoTagRuleConPO();
        updatePO.setIsDeleted(1);
        U updateParam = new U(updatePO, true);
        String message = null;
        if(!ArrayUtils.isEmpty(ids)){
            updateParam.in("id", ids);
            // The message names the rule and the requested ids, not the rows the update actually
            // changed.
            message = String.format("删除ruleId为 %d，ID在 %s 中的订单打标条件", ruleId, Arrays.toString(ids));
            mapper.update(updateParam.eq("rule_id", ruleId).eq("is_deleted", 0));
            LogHelper.logAction(ActionTypeEnum.SO_TAG_RULE, String.valueOf(ruleId), ActionTypeEnum.SO_TAG_RULE_CON, String.valueOf(ruleId), "delete", message, null);
        }
    }
}
