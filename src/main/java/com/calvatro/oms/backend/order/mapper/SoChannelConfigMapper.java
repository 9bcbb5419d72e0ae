/*
 * MyBatis mapper for SoChannelConfigPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoChannelConfigPO;

public interface SoChannelConfigMapper extends BaseJdbcMapper<SoChannelConfigPO, Long> {
}
