/*
 * MyBatis mapper for DataAuthUrlPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DataAuthUrlPO;

public interface DataAuthUrlMapper extends BaseJdbcMapper<DataAuthUrlPO, Long> {
}
