package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPartnerInfoPO;

public interface SoPartnerInfoMapper extends BaseJdbcMapper<SoPartnerInfoPO, Long> {
}
