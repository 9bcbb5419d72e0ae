/*
 * MyBatis mapper for SoExtendPO keyed by Long, reading the address status by order code and
 * writing it back from a PO.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import org.apache.ibatis.annotations.Param;

public interface SoExtendMapper extends BaseJdbcMapper<SoExtendPO, Long> {

    SoExtendPO getAddressStatus(@Param("orderCode") String orderCode);

    int updateAddressStatus(SoExtendPO po);
}
