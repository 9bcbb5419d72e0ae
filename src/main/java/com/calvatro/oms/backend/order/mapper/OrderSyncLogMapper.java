/*
 * MyBatis mapper for OrderSyncLogPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.OrderSyncLogPO;

public interface OrderSyncLogMapper extends BaseJdbcMapper<OrderSyncLogPO, Long> {
}
