/*
 * MyBatis mapper for SoAttachmentPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoAttachmentPO;

public interface SoAttachmentMapper extends BaseJdbcMapper<SoAttachmentPO, Long> {
}
