/*
 * Gives MyBatis access to SoTagRulePO records keyed by Long through inherited operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoTagRulePO;

public interface SoTagRuleMapper extends BaseJdbcMapper<SoTagRulePO, Long> {
}
