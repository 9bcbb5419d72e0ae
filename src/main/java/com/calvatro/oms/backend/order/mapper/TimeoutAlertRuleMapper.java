/*
 * Gives MyBatis access to TimeoutAlertRulePO records keyed by Long through inherited operations
 * only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertRulePO;

public interface TimeoutAlertRuleMapper extends BaseJdbcMapper<TimeoutAlertRulePO, Long> {
}
