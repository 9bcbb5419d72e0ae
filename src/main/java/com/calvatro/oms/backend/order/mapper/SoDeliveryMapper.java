/*
 * MyBatis mapper for SoDeliveryPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;

public interface SoDeliveryMapper extends BaseJdbcMapper<SoDeliveryPO, Long> {
}
