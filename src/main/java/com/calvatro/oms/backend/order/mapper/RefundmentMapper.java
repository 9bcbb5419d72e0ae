/*
 * MyBatis mapper for RefundmentPO keyed by Long, offering sums per order code, returned as
 * BigDecimal values or as maps keyed by column.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import java.math.BigDecimal;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

public interface RefundmentMapper extends BaseJdbcMapper<RefundmentPO, Long> {

    /**
     * Returns a map so that several sums come back from one row, keyed by column label.
     */
    Map<String, BigDecimal> getSumAmountAndFreightByOrderCode(@Param("orderCode") String orderCode);

    BigDecimal getSumExtAmountByOrderCode(@Param("orderCode") String orderCode, @Param("paymentChannel") String paymentChannel);

    BigDecimal getSumGiftCardByOrderCode(@Param("orderCode") String orderCode);

    BigDecimal getSumPaidByOrderCode(@Param("orderCode") String orderCode);

    Map<String, BigDecimal> getSumPointByOrderCode(@Param("orderCode") String orderCode);
}
