/*
 * MyBatis mapper for ExceptionWorkOrderPO keyed by Long, returning ExceptionWorkOrderVO views from
 * three filter-map list queries and three single-row lookups by id.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderVO;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

public interface ExceptionWorkOrderMapper extends BaseJdbcMapper<ExceptionWorkOrderPO, Long> {

    List<ExceptionWorkOrderVO> queryList(Map<String, Object> filters);

    List<ExceptionWorkOrderVO> getList(Map<String, Object> filters);

    List<ExceptionWorkOrderVO> selectDeliveryListPage(Map<String, Object> filters);

    /**
     * Each id lookup binds its argument as id and returns one object, so more than one matching
     * row makes MyBatis throw.
     */
    ExceptionWorkOrderVO getDetail(@Param("id") Long id);

    ExceptionWorkOrderVO getDetailById(@Param("id") Long id);

    ExceptionWorkOrderVO getDeliveryDetail(@Param("id") Long id);
}
