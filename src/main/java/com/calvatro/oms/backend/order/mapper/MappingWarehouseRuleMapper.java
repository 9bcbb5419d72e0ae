/*
 * MyBatis mapper for MappingWarehouseRulePO keyed by Long: one query takes a
 * MappingWarehouseRuleVO and returns PO rows, the other takes a filter map and returns VO rows.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.MappingWarehouseRulePO;
import com.calvatro.oms.backend.order.model.vo.MappingWarehouseRuleVO;
import java.util.List;
import java.util.Map;

public interface MappingWarehouseRuleMapper extends BaseJdbcMapper<MappingWarehouseRulePO, Long> {

    List<MappingWarehouseRulePO> getMappingWarehouseRule(MappingWarehouseRuleVO query);

    List<MappingWarehouseRuleVO> listPage(Map<String, Object> filters);
}
