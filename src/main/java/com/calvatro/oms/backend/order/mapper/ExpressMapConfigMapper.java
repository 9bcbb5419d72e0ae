/*
 * MyBatis mapper for ExpressMapConfigPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.ExpressMapConfigPO;

public interface ExpressMapConfigMapper extends BaseJdbcMapper<ExpressMapConfigPO, Long> {
}
