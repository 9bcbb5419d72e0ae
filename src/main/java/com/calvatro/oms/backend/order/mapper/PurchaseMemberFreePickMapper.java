/*
 * MyBatis mapper for PurchaseMemberFreePickPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.PurchaseMemberFreePickPO;

public interface PurchaseMemberFreePickMapper extends BaseJdbcMapper<PurchaseMemberFreePickPO, Long> {
}
