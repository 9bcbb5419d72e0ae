/*
 * MyBatis mapper for OpenapiRequestTaskPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.OpenapiRequestTaskPO;

public interface OpenapiRequestTaskMapper extends BaseJdbcMapper<OpenapiRequestTaskPO, Long> {
}
