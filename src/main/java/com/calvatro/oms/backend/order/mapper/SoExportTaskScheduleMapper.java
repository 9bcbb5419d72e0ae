/*
 * MyBatis mapper for SoExportTaskSchedulePO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoExportTaskSchedulePO;

public interface SoExportTaskScheduleMapper extends BaseJdbcMapper<SoExportTaskSchedulePO, Long> {
}
