/*
 * Gives MyBatis access to SoTagRuleConPO records keyed by Long through inherited operations only.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoTagRuleConPO;

public interface SoTagRuleConMapper extends BaseJdbcMapper<SoTagRuleConPO, Long> {
}
