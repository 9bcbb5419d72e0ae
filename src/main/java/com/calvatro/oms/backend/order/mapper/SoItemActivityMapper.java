/*
 * MyBatis mapper for SoItemActivityPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoItemActivityPO;

public interface SoItemActivityMapper extends BaseJdbcMapper<SoItemActivityPO, Long> {
}
