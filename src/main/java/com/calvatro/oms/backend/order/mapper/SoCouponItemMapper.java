/*
 * MyBatis mapper for SoCouponItemPO keyed by Long, plus two discount lookups by order code.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.vo.CouponAmountVO;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoCouponItemMapper extends BaseJdbcMapper<SoCouponItemPO, Long> {

    CouponAmountVO getDiscountAmount(@Param("orderCode") String orderCode);

    SoCouponItemPO getSoDiscountAmount(@Param("orderCode") String orderCode);
}
