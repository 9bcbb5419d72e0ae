/*
 * Maps SoPackagePO records keyed by Long, marked @Primary, adding a bulk delete by order codes, a
 * summed count and lookups that return SoPackageVO views.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoPackageMapper extends BaseJdbcMapper<SoPackagePO, Long> {

    Integer deleteByOrderCodeList(@Param("orderCodes") List<String> orderCodes);

    /**
     * Returns BigDecimal, so the total can carry a fraction; the keys of the filters map act as
     * the statement's parameter names.
     */
    BigDecimal getSendCount(Map<String, Object> filters);

    SoPackageVO getbyId(@Param("id") Long id);

    List<SoPackageVO> packageListByOrderCode(@Param("orderCode") String orderCode);

    /**
     * Codes arrive as List<Object>, so the element type is not checked here.
     */
    List<SoPackageVO> queryDeliveryStatus(@Param("orderCodes") List<Object> orderCodes);
}
