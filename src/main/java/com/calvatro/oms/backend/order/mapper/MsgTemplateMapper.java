/*
 * MyBatis mapper for MsgTemplatePO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.MsgTemplatePO;

public interface MsgTemplateMapper extends BaseJdbcMapper<MsgTemplatePO, Long> {
}
