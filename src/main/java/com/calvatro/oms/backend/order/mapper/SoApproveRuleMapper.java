/*
 * MyBatis mapper for SoApproveRulePO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoApproveRulePO;

public interface SoApproveRuleMapper extends BaseJdbcMapper<SoApproveRulePO, Long> {
}
