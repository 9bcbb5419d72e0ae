/*
 * MyBatis mapper for PopCallBackLogPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.PopCallBackLogPO;

public interface PopCallBackLogMapper extends BaseJdbcMapper<PopCallBackLogPO, Long> {
}
