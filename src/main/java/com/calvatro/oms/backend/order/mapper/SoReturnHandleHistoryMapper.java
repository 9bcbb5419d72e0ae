/*
 * Gives MyBatis access to SoReturnHandleHistoryPO records keyed by Long through inherited
 * operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;

public interface SoReturnHandleHistoryMapper extends BaseJdbcMapper<SoReturnHandleHistoryPO, Long> {
}
