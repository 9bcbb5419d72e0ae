/*
 * MyBatis mapper for FreightRulePO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.FreightRulePO;

public interface FreightRuleMapper extends BaseJdbcMapper<FreightRulePO, Long> {
}
