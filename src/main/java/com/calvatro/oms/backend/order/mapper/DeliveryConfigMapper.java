/*
 * MyBatis mapper for DeliveryConfigPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DeliveryConfigPO;

public interface DeliveryConfigMapper extends BaseJdbcMapper<DeliveryConfigPO, Long> {
}
