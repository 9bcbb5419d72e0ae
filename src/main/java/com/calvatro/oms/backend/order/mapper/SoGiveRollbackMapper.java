/*
 * MyBatis mapper for SoGiveRollbackPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoGiveRollbackPO;

public interface SoGiveRollbackMapper extends BaseJdbcMapper<SoGiveRollbackPO, Long> {
}
