/*
 * MyBatis mapper for PreSoItemPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;

public interface PreSoItemMapper extends BaseJdbcMapper<PreSoItemPO, Long> {
}
