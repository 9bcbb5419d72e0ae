/*
 * MyBatis mapper for DoItemPO keyed by Long, adding nothing further.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DoItemPO;

public interface DoItemMapper extends BaseJdbcMapper<DoItemPO, Long> {
}
