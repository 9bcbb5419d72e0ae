/*
 * MyBatis mapper for EpidemicDrugUseInfoPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.EpidemicDrugUseInfoPO;

public interface EpidemicDrugUseInfoMapper extends BaseJdbcMapper<EpidemicDrugUseInfoPO, Long> {
}
