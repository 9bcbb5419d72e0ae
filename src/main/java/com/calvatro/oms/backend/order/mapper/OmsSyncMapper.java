/*
 * MyBatis mapper for OmsSyncPO keyed by Long, adding nothing further.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.OmsSyncPO;

public interface OmsSyncMapper extends BaseJdbcMapper<OmsSyncPO, Long> {
}
