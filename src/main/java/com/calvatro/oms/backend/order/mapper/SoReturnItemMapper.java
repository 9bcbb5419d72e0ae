/*
 * Maps SoReturnItemPO records keyed by Long, marked @Primary, adding lookups by one order code, by
 * a list of order codes and by a list of item ids. List arguments reach the statement under their
 * @Param names.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoReturnItemMapper extends BaseJdbcMapper<SoReturnItemPO, Long> {

    /**
     * Returns a boxed Integer, so callers must check for null before unboxing it into an int.
     */
    Integer getReturnStatusIsApproved(@Param("orderCode") String orderCode, @Param("soItemId") Long soItemId);

    List<SoReturnItemVO> getSoReturnItemNumBy(@Param("orderCode") String orderCode);

    List<SoReturnItemDTO> selectAppliedReturnItems(@Param("orderCodes") List<String> orderCodes);

    List<SoReturnItemDTO> selectReturnItemsPass(@Param("orderCodes") List<String> orderCodes);

    List<SoReturnItemDTO> selectSoReturnItem(@Param("soItemIds") List<Long> soItemIds);
}
