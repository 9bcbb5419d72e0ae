/*
 * MyBatis mapper for SoItemIngredientPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoItemIngredientPO;

public interface SoItemIngredientMapper extends BaseJdbcMapper<SoItemIngredientPO, Long> {
}
