/*
 * MyBatis mapper for SoItemSnapshotPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;

public interface SoItemSnapshotMapper extends BaseJdbcMapper<SoItemSnapshotPO, Long> {
}
