/*
 * MyBatis mapper for SoAttachPO keyed by Long, adding nothing further.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoAttachPO;

public interface SoAttachMapper extends BaseJdbcMapper<SoAttachPO, Long> {
}
