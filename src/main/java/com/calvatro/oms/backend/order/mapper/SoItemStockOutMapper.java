/*
 * MyBatis mapper for SoItemStockOutPO keyed by Long; its one query takes a Set of order codes, so
 * duplicates are gone before binding, and it returns VO rows.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoItemStockOutPO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockOutVO;
import java.util.List;
import java.util.Set;
import org.apache.ibatis.annotations.Param;

public interface SoItemStockOutMapper extends BaseJdbcMapper<SoItemStockOutPO, Long> {

    List<SoItemStockOutVO> quertySoItemStockList(@Param("orderCodes") Set<String> orderCodes);
}
