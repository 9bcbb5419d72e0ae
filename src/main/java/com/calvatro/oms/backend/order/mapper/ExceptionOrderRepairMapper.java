/*
 * MyBatis mapper for ExceptionOrderRepairPO keyed by Long, adding lookups by lists of order or
 * return codes and a filter-map query.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.ExceptionOrderRepairPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionOrderRepairVO;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

public interface ExceptionOrderRepairMapper extends BaseJdbcMapper<ExceptionOrderRepairPO, Long> {

    /**
     * Returns view objects; the list is bound under the name orderCodes.
     */
    List<ExceptionOrderRepairVO> getRepairOrderList(@Param("orderCodes") List<String> orderCodes);

    /**
     * Unlike the order-code lookup, returns raw PO rows, bound as returnCodes.
     */
    List<ExceptionOrderRepairPO> getRepairReturnOrderList(@Param("returnCodes") List<String> returnCodes);

    List<ExceptionOrderRepairVO> queryList(Map<String, Object> filters);
}
