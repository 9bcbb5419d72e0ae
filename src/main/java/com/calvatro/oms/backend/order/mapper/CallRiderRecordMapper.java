/*
 * MyBatis mapper for rider-call records, adding a per-order count and an insert.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.CallRiderRecordPO;
import org.apache.ibatis.annotations.Param;

public interface CallRiderRecordMapper extends BaseJdbcMapper<CallRiderRecordPO, Long> {

    /**
     * Counts the records bound to orderCode.
     */
    int countRecordByOrderCode(@Param("orderCode") String orderCode);

    /**
     * Returns an int result from the insert.
     */
    int insert(CallRiderRecordPO po);
}
