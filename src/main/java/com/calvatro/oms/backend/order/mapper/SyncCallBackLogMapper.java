/*
 * Gives MyBatis access to SyncCallBackLogPO records keyed by Long, separate from
 * SycnCallBackLogMapper, through inherited operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SyncCallBackLogPO;

public interface SyncCallBackLogMapper extends BaseJdbcMapper<SyncCallBackLogPO, Long> {
}
