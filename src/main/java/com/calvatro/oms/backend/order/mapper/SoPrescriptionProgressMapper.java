package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPrescriptionProgressPO;

public interface SoPrescriptionProgressMapper extends BaseJdbcMapper<SoPrescriptionProgressPO, Long> {
}
