/*
 * Gives MyBatis access to SoTypeMappingRuleConPO records keyed by Long through inherited
 * operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoTypeMappingRuleConPO;

public interface SoTypeMappingRuleConMapper extends BaseJdbcMapper<SoTypeMappingRuleConPO, Long> {
}
