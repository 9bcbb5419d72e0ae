/*
 * Gives MyBatis access to SoTraceCodePO records keyed by Long through inherited operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoTraceCodePO;

public interface SoTraceCodeMapper extends BaseJdbcMapper<SoTraceCodePO, Long> {
}
