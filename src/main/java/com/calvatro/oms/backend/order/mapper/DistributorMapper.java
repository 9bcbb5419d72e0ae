/*
 * MyBatis mapper for DistributorPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DistributorPO;

public interface DistributorMapper extends BaseJdbcMapper<DistributorPO, Long> {
}
