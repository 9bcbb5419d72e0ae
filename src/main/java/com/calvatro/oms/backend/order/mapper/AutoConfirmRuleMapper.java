/*
 * MyBatis mapper typed by AutoConfirmRulePO and Long, adding nothing beyond BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.AutoConfirmRulePO;

public interface AutoConfirmRuleMapper extends BaseJdbcMapper<AutoConfirmRulePO, Long> {
}
