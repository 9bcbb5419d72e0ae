/*
 * Gives MyBatis access to TimeoutAlertPO records keyed by Long through inherited operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertPO;

public interface TimeoutAlertMapper extends BaseJdbcMapper<TimeoutAlertPO, Long> {
}
