/*
 * Soft-deletes the conditions of one split rule by marking the chosen rows as deleted through the
 * mapper. It then writes an action log entry that carries the rule id and the deleted ids.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.order.mapper.SoSplitRuleConMapper;
import com.calvatro.oms.backend.order.model.po.SoSplitRuleConPO;
import com.calvatro.oms.backend.order.model.vo.SoSplitRuleConVO;
import com.calvatro.oms.backend.order.service.SoSplitRuleConService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.ArrayUtils;

import java.util.Arrays;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoSplitRuleConServiceImpl extends OdyEntityService<SoSplitRuleConPO, SoSplitRuleConVO, PageQueryArgs, QueryArgs, SoSplitRuleConMapper> implements SoSplitRuleConService {
    @Resource
    private SoSplitRuleConMapper mapper;

    public SoSplitRuleConMapper getMapper() {
        return this.mapper;
    }

    @Override
    public void deleteRuleCon(Long[] ids, Long ruleId) {
        // Only isDeleted is set on this PO, and withUpdateFields limits the update to that column,
        // so the other columns of the matched rows keep their values.
        SoSplitRuleConPO updatePO = new SoSplitRuleConPO();
        updatePO.setIsDeleted(1);
        String message = null;
        // A null or empty id array skips both the update and the log entry, so a caller can pass
        // an empty deletion list.
        if (!ArrayUtils.isEmpty(ids)) {
            message = String.format("删除ruleId为 %d，ID在 %s 中的路由分仓条件", ruleId, Arrays.toString(ids));
            // The rule_id and is_deleted filters limit the update to live rows of this rule. For
            // example, ids [5, 7] with ruleId 3 only marks rows 5 and 7 if they carry rule_id 3
            // and are not already deleted.
            UpdateParam param = new UpdateParam(updatePO).in("id", ids).eq("rule_id", ruleId).eq("is_deleted", 0)
                    .withUpdateFields(new String[]{"isDeleted"});
            this.mapper.update(param);
            LogHelper.logAction(ActionTypeEnum.MAPPING_WAREHOUSE_RULE, String.valueOf(ruleId), ActionTypeEnum.MAPPING_WAREHOUSE_RULE_CON, String.valueOf(ruleId), "delete", message, null);
        }
    }
}
