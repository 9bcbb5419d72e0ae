/*
 * MyBatis mapper for SoErrorNotifyPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoErrorNotifyPO;

public interface SoErrorNotifyMapper extends BaseJdbcMapper<SoErrorNotifyPO, Long> {
}
