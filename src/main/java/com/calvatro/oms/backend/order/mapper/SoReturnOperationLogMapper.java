/*
 * Gives MyBatis access to SoReturnOperationLogPO records keyed by Long through inherited
 * operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnOperationLogPO;

public interface SoReturnOperationLogMapper extends BaseJdbcMapper<SoReturnOperationLogPO, Long> {
}
