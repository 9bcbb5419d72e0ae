/*
 * MyBatis mapper for ReturnChannelConfigPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.ReturnChannelConfigPO;

public interface ReturnChannelConfigMapper extends BaseJdbcMapper<ReturnChannelConfigPO, Long> {
}
