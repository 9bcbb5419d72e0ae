/*
 * MyBatis mapper for DictBuChannelModeRelPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DictBuChannelModeRelPO;

public interface DictBuChannelModeRelMapper extends BaseJdbcMapper<DictBuChannelModeRelPO, Long> {
}
