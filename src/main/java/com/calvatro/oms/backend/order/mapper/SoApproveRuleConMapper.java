/*
 * MyBatis mapper for SoApproveRuleConPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoApproveRuleConPO;

public interface SoApproveRuleConMapper extends BaseJdbcMapper<SoApproveRuleConPO, Long> {
}
