/*
 * MyBatis mapper for MappingWarehouseRuleConPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.MappingWarehouseRuleConPO;

public interface MappingWarehouseRuleConMapper extends BaseJdbcMapper<MappingWarehouseRuleConPO, Long> {
}
