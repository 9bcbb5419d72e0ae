/*
 * MyBatis mapper for SoInfoPO keyed by Long, plus a bulk delete over a list of order codes that
 * returns the affected count.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoInfoPO;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface SoInfoMapper extends BaseJdbcMapper<SoInfoPO, Long> {

    Integer deleteByOrderCodeList(@Param("orderCodes") List<String> orderCodes);
}
