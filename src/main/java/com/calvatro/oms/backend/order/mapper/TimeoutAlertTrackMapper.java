/*
 * Maps TimeoutAlertTrackPO records keyed by Long, adding one write that returns the affected row
 * count.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertTrackPO;

public interface TimeoutAlertTrackMapper extends BaseJdbcMapper<TimeoutAlertTrackPO, Long> {

    int upsertWithTx(TimeoutAlertTrackPO po);
}
