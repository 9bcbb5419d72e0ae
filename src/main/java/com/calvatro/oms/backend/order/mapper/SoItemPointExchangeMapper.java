/*
 * MyBatis mapper for SoItemPointExchangePO keyed by Long, plus an update of the exchange count
 * that takes a PO.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPointExchangePO;

public interface SoItemPointExchangeMapper extends BaseJdbcMapper<SoItemPointExchangePO, Long> {

    int updateExchangeNum(SoItemPointExchangePO po);
}
