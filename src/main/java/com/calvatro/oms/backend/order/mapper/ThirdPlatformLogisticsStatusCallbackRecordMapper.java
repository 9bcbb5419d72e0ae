/*
 * Maps ThirdPlatformLogisticsStatusCallbackRecordPO records keyed by Long, redeclaring insert and
 * adding a count by order code.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.ThirdPlatformLogisticsStatusCallbackRecordPO;
import org.apache.ibatis.annotations.Param;

public interface ThirdPlatformLogisticsStatusCallbackRecordMapper extends BaseJdbcMapper<ThirdPlatformLogisticsStatusCallbackRecordPO, Long> {

    /**
     * Returns the number of rows inserted.
     */
    int insert(ThirdPlatformLogisticsStatusCallbackRecordPO po);

    Integer countOrderCode(@Param("orderCode") String orderCode);
}
