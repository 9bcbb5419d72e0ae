/*
 * MyBatis mapper for SoAutoConfigPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;

public interface SoAutoConfigMapper extends BaseJdbcMapper<SoAutoConfigPO, Long> {
}
