/*
 * Gives MyBatis access to SoThirdLogPO records keyed by Long through inherited operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoThirdLogPO;

public interface SoThirdLogMapper extends BaseJdbcMapper<SoThirdLogPO, Long> {
}
