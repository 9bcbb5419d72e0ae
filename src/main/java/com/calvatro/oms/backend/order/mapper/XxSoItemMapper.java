/*
 * Gives MyBatis access to XxSoItemPO records keyed by Long through inherited operations.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.XxSoItemPO;

public interface XxSoItemMapper extends BaseJdbcMapper<XxSoItemPO, Long> {
}
