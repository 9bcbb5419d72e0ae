/*
 * Gives MyBatis access to SoRebatePO records keyed by Long through inherited operations.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoRebatePO;

public interface SoRebateMapper extends BaseJdbcMapper<SoRebatePO, Long> {
}
