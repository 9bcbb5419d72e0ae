/*
 * MyBatis mapper for PreSoReturnItemPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.PreSoReturnItemPO;

public interface PreSoReturnItemMapper extends BaseJdbcMapper<PreSoReturnItemPO, Long> {
}
