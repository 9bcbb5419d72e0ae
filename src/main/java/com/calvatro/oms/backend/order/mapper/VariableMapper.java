/*
 * Gives MyBatis access to VariablePO records keyed by Long through inherited operations.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.VariablePO;

public interface VariableMapper extends BaseJdbcMapper<VariablePO, Long> {
}
