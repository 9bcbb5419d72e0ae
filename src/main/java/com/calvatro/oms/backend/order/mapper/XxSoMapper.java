/*
 * Gives MyBatis access to XxSoPO records keyed by Long through inherited operations.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.XxSoPO;

public interface XxSoMapper extends BaseJdbcMapper<XxSoPO, Long> {
}
