/*
 * MyBatis mapper for SoInvoiceConfigPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoInvoiceConfigPO;

public interface SoInvoiceConfigMapper extends BaseJdbcMapper<SoInvoiceConfigPO, Long> {
}
