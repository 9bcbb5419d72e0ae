/*
 * Gives MyBatis access to SoSplitRulePO records keyed by Long through inherited operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoSplitRulePO;

public interface SoSplitRuleMapper extends BaseJdbcMapper<SoSplitRulePO, Long> {
}
