/*
 * MyBatis mapper typed by AutoConfirmRuleConPO and Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.AutoConfirmRuleConPO;

public interface AutoConfirmRuleConMapper extends BaseJdbcMapper<AutoConfirmRuleConPO, Long> {
}
