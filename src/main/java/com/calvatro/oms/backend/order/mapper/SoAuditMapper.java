/*
 * MyBatis mapper for SoAuditPO keyed by Long, adding nothing further.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoAuditPO;

public interface SoAuditMapper extends BaseJdbcMapper<SoAuditPO, Long> {
}
