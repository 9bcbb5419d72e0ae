/*
 * Gives MyBatis access to SoTypePO records keyed by Long through inherited operations.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoTypePO;

public interface SoTypeMapper extends BaseJdbcMapper<SoTypePO, Long> {
}
