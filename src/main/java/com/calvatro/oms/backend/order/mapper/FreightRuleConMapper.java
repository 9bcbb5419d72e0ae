/*
 * MyBatis mapper for FreightRuleConPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.FreightRuleConPO;

public interface FreightRuleConMapper extends BaseJdbcMapper<FreightRuleConPO, Long> {
}
