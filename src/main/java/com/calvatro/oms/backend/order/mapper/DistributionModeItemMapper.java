/*
 * MyBatis mapper for DistributionModeItemPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DistributionModeItemPO;

public interface DistributionModeItemMapper extends BaseJdbcMapper<DistributionModeItemPO, Long> {
}
