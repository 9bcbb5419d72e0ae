/*
 * Gives MyBatis access to SoPresellPO records keyed by Long through inherited operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPresellPO;

public interface SoPresellMapper extends BaseJdbcMapper<SoPresellPO, Long> {
}
