/*
 * MyBatis mapper for SoErrorPO keyed by Long, adding nothing further.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;

public interface SoErrorMapper extends BaseJdbcMapper<SoErrorPO, Long> {
}
