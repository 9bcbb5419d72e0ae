/*
 * MyBatis mapper for SoAddressModifyRecordPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoAddressModifyRecordPO;

public interface SoAddressModifyRecordMapper extends BaseJdbcMapper<SoAddressModifyRecordPO, Long> {
}
