/*
 * Service for rule-condition entities that inherits generic entity operations from
 * OdyEntityService and adds one soft delete: deleteRuleCon flags matching rows as deleted instead
 * of removing them.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.order.mapper.AutoConfirmRuleConMapper;
import com.calvatro.oms.backend.order.model.po.AutoConfirmRuleConPO;
import com.calvatro.oms.backend.order.model.vo.AutoConfirmRuleConVO;
import com.calvatro.oms.backend.order.service.AutoConfirmRuleConService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.ArrayUtils;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class AutoConfirmRuleConServiceImpl extends OdyEntityService<AutoConfirmRuleConPO, AutoConfirmRuleConVO,
        PageQueryArgs, QueryArgs, AutoConfirmRuleConMapper> implements AutoConfirmRuleConService {

    @Resource
    private AutoConfirmRuleConMapper mapper;

    @Override
    public AutoConfirmRuleConMapper getMapper() {
        return mapper;
    }

    /**
     * Only rows whose id is listed, whose rule_id equals ruleId and that are not yet deleted get
     * is_deleted=1; e.g. ids {5,7} with ruleId 3 leaves row 7 untouched if it belongs to rule 4.
     */
    @Override
    public void deleteRuleCon(Long[] ids, Long ruleId) {
        AutoConfirmRuleConPO updatePO = new AutoConfirmRuleConPO();
        //逻辑删除
        updatePO.setIsDeleted(1);

        // An empty ids array skips the update, so no rows change.
        if(!ArrayUtils.isEmpty(ids)){
            UpdateParam updateParam = new UpdateParam(updatePO).in("id",ids)
                    .eq("rule_id",ruleId).eq("is_deleted",0)
                    .withUpdateFields("isDeleted");
            mapper.update(updateParam);
        }
    }
}
