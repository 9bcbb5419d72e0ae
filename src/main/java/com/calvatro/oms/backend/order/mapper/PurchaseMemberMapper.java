/*
 * MyBatis mapper for PurchaseMemberPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.PurchaseMemberPO;

public interface PurchaseMemberMapper extends BaseJdbcMapper<PurchaseMemberPO, Long> {
}
