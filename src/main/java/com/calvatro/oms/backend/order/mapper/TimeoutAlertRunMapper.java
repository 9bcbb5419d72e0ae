/*
 * Gives MyBatis access to TimeoutAlertRunPO records keyed by Long through inherited operations
 * only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertRunPO;

public interface TimeoutAlertRunMapper extends BaseJdbcMapper<TimeoutAlertRunPO, Long> {
}
