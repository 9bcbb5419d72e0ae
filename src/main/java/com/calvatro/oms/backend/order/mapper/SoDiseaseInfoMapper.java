/*
 * MyBatis mapper for SoDiseaseInfoPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoDiseaseInfoPO;

public interface SoDiseaseInfoMapper extends BaseJdbcMapper<SoDiseaseInfoPO, Long> {
}
