/*
 * Gives MyBatis access to SoTypeMappingRulePO records keyed by Long through inherited operations
 * only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoTypeMappingRulePO;

public interface SoTypeMappingRuleMapper extends BaseJdbcMapper<SoTypeMappingRulePO, Long> {
}
