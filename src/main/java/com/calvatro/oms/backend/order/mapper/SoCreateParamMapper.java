/*
 * MyBatis mapper for SoCreateParamPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoCreateParamPO;

public interface SoCreateParamMapper extends BaseJdbcMapper<SoCreateParamPO, Long> {
}
