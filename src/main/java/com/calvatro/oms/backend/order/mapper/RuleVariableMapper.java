/*
 * MyBatis mapper for RuleVariablePO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.RuleVariablePO;

public interface RuleVariableMapper extends BaseJdbcMapper<RuleVariablePO, Long> {
}
