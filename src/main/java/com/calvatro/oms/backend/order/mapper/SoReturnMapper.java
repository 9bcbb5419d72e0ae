/*
 * Maps SoReturnPO records keyed by Long, marked @Primary, grouping return reads and writes: an
 * export and an error listing driven by parameter maps, BigDecimal totals per order, lookups of
 * returns and return items by order code, and two updates. Methods with several arguments name
 * each one with @Param so the statement can refer to it.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.OrderSynchronizationErrorMessagePO;
import com.calvatro.oms.backend.order.model.po.OrderSynchronizationExportPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoReturnMapper extends BaseJdbcMapper<SoReturnPO, Long> {

    List<OrderSynchronizationExportPO> getOrderSynchronizationExport(Map<String, Object> params);

    List<OrderSynchronizationErrorMessagePO> queryOrderSynchronizationErrorMessage(Map<String, Object> params);

    /**
     * Both lists are bound by name, so the statement can use the channels and the fields of each
     * element in dtos.
     */
    List<SoReturnPO> getOtherReturnInfo(@Param("channels") List<String> channels, @Param("dtos") List<AuditReturnApplyRequestDTO> dtos);

    BigDecimal getReturnAmountExcCur(Map<String, Object> params);

    BigDecimal getReturnNumExcCur(@Param("orderCode") String orderCode, @Param("id") Long id);

    BigDecimal getSumFreightByOrderCode(@Param("orderCode") String orderCode);

    List<SoReturnDTO> querySoReturnByOrderCode(@Param("orderCode") String orderCode);

    List<SoReturnItemDTO> selectXxdItems(@Param("orderCode") String orderCode);

    int updateReturnFeedback(@Param("returnCode") String returnCode, @Param("isFinished") Integer isFinished, @Param("isUnqualified") Integer isUnqualified);

    int updateReturnField(SoReturnPO po);
}
