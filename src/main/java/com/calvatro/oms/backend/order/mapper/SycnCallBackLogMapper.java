/*
 * Gives MyBatis access to SycnCallBackLogPO records keyed by Long through inherited operations
 * only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SycnCallBackLogPO;

public interface SycnCallBackLogMapper extends BaseJdbcMapper<SycnCallBackLogPO, Long> {
}
