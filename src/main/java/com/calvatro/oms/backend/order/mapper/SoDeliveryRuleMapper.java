/*
 * MyBatis mapper for SoDeliveryRulePO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryRulePO;

public interface SoDeliveryRuleMapper extends BaseJdbcMapper<SoDeliveryRulePO, Long> {
}
