/*
 * MyBatis mapper for SoAddressModifyLogPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoAddressModifyLogPO;

public interface SoAddressModifyLogMapper extends BaseJdbcMapper<SoAddressModifyLogPO, Long> {
}
