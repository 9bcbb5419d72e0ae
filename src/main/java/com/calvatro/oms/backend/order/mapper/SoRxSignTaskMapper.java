/*
 * Maps SoRxSignTaskPO records keyed by Long, adding one list query by source, by a list of sign
 * status values and by order code.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoRxSignTaskPO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface SoRxSignTaskMapper extends BaseJdbcMapper<SoRxSignTaskPO, Long> {

    List<SoRxSignTaskPO> queryListBySysSourceAndSignStatus(@Param("sysSource") String sysSource, @Param("signStatus") List<Integer> signStatus, @Param("orderCode") String orderCode);
}
