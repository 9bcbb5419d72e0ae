/*
 * MyBatis mapper typed by DataAuthPO and Long, adding no methods.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.DataAuthPO;

public interface DataAuthMapper extends BaseJdbcMapper<DataAuthPO, Long> {
}
