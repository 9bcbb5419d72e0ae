/*
 * MyBatis mapper for SoGivePO keyed by Long, adding nothing further.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoGivePO;

public interface SoGiveMapper extends BaseJdbcMapper<SoGivePO, Long> {
}
