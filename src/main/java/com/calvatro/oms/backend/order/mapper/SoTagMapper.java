/*
 * Gives MyBatis access to SoTagPO records keyed by Long through inherited operations.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoTagPO;

public interface SoTagMapper extends BaseJdbcMapper<SoTagPO, Long> {
}
