/*
 * MyBatis mapper for ExceptionWorkOrderStrategyPO keyed by Long, plus a filter-map list query
 * returning PO rows.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderStrategyPO;
import java.util.List;
import java.util.Map;

public interface ExceptionWorkOrderStrategyMapper extends BaseJdbcMapper<ExceptionWorkOrderStrategyPO, Long> {

    List<ExceptionWorkOrderStrategyPO> listStrategyPage(Map<String, Object> filters);
}
