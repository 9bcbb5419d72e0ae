/*
 * MyBatis mapper for SoCouponPO keyed by Long: a coupon list by order code and a list with product
 * info driven by a whole SoVO.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoCouponPO;
import com.calvatro.oms.backend.order.model.vo.CouponVO;
import com.calvatro.oms.backend.order.model.vo.SoCouponVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import java.util.List;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoCouponMapper extends BaseJdbcMapper<SoCouponPO, Long> {

    List<CouponVO> getCouponList(@Param("orderCode") String orderCode);

    List<SoCouponVO> listWithProductInfo(SoVO so);
}
