/*
 * MyBatis mapper for SoItemRelationPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;

public interface SoItemRelationMapper extends BaseJdbcMapper<SoItemRelationPO, Long> {
}
