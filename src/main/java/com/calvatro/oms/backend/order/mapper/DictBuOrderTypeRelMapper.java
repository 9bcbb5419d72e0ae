/*
 * MyBatis mapper for DictBuOrderTypeRelPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DictBuOrderTypeRelPO;

public interface DictBuOrderTypeRelMapper extends BaseJdbcMapper<DictBuOrderTypeRelPO, Long> {
}
