/*
 * MyBatis mapper typed to SoPO with Long keys, offering a count query and a list query over a
 * shared filters map.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.NoPrescriptionOrderVO;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

public interface NoPrescriptionOrderMapper extends BaseJdbcMapper<SoPO, Long> {

    Long noPrescriptionOrderCount(@Param("filters") Map<String, Object> filters);

    List<NoPrescriptionOrderVO> listNoPrescriptionOrder(@Param("filters") Map<String, Object> filters, @Param("offset") int offset, @Param("limit") int limit);
}
