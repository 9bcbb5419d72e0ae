/*
 * Gives MyBatis access to SoSplitRuleConPO records keyed by Long through inherited operations
 * only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoSplitRuleConPO;

public interface SoSplitRuleConMapper extends BaseJdbcMapper<SoSplitRuleConPO, Long> {
}
