/*
 * MyBatis mapper for EnvironmentGrayLogPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.EnvironmentGrayLogPO;

public interface EnvironmentGrayLogMapper extends BaseJdbcMapper<EnvironmentGrayLogPO, Long> {
}
