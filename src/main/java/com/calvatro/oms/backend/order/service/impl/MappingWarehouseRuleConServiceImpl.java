/*
 * Service for warehouse routing rule conditions, built on OdyEntityService with the injected
 * mapper. deleteRuleCon soft-deletes conditions by writing isDeleted = 1, limited to the given ids
 * that belong to the rule and are still live, and then records an action log entry.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.order.mapper.MappingWarehouseRuleConMapper;
import com.calvatro.oms.backend.order.model.po.MappingWarehouseRuleConPO;
import com.calvatro.oms.backend.order.model.vo.MappingWarehouseRuleConVO;
import com.calvatro.oms.backend.order.service.MappingWarehouseRuleConService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.ArrayUtils;

import java.util.Arrays;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MappingWarehouseRuleConServiceImpl extends OdyEntityService<MappingWarehouseRuleConPO, MappingWarehouseRuleConVO, PageQueryArgs, QueryArgs, MappingWarehouseRuleConMapper> implements MappingWarehouseRuleConService {

    @Resource
    private MappingWarehouseRuleConMapper mapper;

    /**
     * Supplies the injected mapper to the OdyEntityService base class.
     */
    @Override
    public MappingWarehouseRuleConMapper getMapper() {
        return mapper;
    }

    /**
     * Null or empty ids do nothing and log nothing. Otherwise only the isDeleted field is written,
     * and the rule_id and is_deleted = 0 filters limit the update to this rule's live rows, so
     * repeating a call updates nothing but still logs. With ruleId 7 and ids {1, 2}, the message
     * reads "删除ruleId为 7，ID在 [1, 2] 中的路由分仓条件".
     */
    @Override
    public void deleteRuleCon(Long[] ids, Long ruleId) {
        MappingWarehouseRuleConPO updatePO = new MappingWarehouseRuleConPO();
        updatePO.setIsDeleted(1);
        String message = null;
        if (!ArrayUtils.isEmpty(ids)) {
            message = String.format("删除ruleId为 %d，ID在 %s 中的路由分仓条件", ruleId, Arrays.toString(ids));
            UpdateParam param = new UpdateParam<>(updatePO)
                    .in("id", ids)
                    .eq("rule_id", ruleId)
                    .eq("is_deleted", 0)
                    .withUpdateFields("isDeleted");
            mapper.update(param);
            // The rule id is used as the key for both the rule and the condition action types,
            // with action "delete".
            LogHelper.logAction(ActionTypeEnum.MAPPING_WAREHOUSE_RULE, String.valueOf(ruleId),
                    ActionTypeEnum.MAPPING_WAREHOUSE_RULE_CON, String.valueOf(ruleId),"delete", message,null);
        }
    }

}
