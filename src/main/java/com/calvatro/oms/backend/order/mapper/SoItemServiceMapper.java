/*
 * MyBatis mapper for SoItemServicePO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoItemServicePO;

public interface SoItemServiceMapper extends BaseJdbcMapper<SoItemServicePO, Long> {
}
