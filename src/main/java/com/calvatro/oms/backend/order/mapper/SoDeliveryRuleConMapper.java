/*
 * MyBatis mapper for SoDeliveryRuleConPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryRuleConPO;

public interface SoDeliveryRuleConMapper extends BaseJdbcMapper<SoDeliveryRuleConPO, Long> {
}
