/*
 * MyBatis mapper for OmsStatusPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.OmsStatusPO;

public interface OmsStatusMapper extends BaseJdbcMapper<OmsStatusPO, Long> {
}
