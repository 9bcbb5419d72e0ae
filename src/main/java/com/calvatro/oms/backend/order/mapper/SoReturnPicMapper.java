/*
 * Gives MyBatis access to SoReturnPicPO records keyed by Long through inherited operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnPicPO;

public interface SoReturnPicMapper extends BaseJdbcMapper<SoReturnPicPO, Long> {
}
