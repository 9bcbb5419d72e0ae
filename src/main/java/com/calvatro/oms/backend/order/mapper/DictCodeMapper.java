/*
 * MyBatis mapper for DictCodePO keyed by Long, adding nothing further.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DictCodePO;

public interface DictCodeMapper extends BaseJdbcMapper<DictCodePO, Long> {
}
