/*
 * Maps SoReturnConfigPO records keyed by Long; its one extra query takes a parameter map and
 * returns a boxed Long.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnConfigPO;
import java.util.Map;

public interface SoReturnConfigMapper extends BaseJdbcMapper<SoReturnConfigPO, Long> {

    Long existChannelCode(Map<String, Object> params);
}
