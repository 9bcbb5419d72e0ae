/*
 * MyBatis mapper for DoPO keyed by Long, adding nothing further.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DoPO;

public interface DoMapper extends BaseJdbcMapper<DoPO, Long> {
}
