/*
 * MyBatis mapper for OrderFlowLogPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.OrderFlowLogPO;

public interface OrderFlowLogMapper extends BaseJdbcMapper<OrderFlowLogPO, Long> {
}
