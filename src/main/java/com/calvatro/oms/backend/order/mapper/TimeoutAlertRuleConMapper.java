/*
 * Gives MyBatis access to TimeoutAlertRuleConPO records keyed by Long through inherited operations
 * only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertRuleConPO;

public interface TimeoutAlertRuleConMapper extends BaseJdbcMapper<TimeoutAlertRuleConPO, Long> {
}
