/*
 * MyBatis mapper for FreightTemplateItemPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.FreightTemplateItemPO;

public interface FreightTemplateItemMapper extends BaseJdbcMapper<FreightTemplateItemPO, Long> {
}
