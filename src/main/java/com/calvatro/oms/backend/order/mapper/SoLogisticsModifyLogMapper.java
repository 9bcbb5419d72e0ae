/*
 * MyBatis mapper for SoLogisticsModifyLogPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoLogisticsModifyLogPO;

public interface SoLogisticsModifyLogMapper extends BaseJdbcMapper<SoLogisticsModifyLogPO, Long> {
}
