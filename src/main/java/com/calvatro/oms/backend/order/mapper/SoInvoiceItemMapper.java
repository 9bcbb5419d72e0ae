/*
 * MyBatis mapper for SoInvoiceItemPO keyed by Long, adding nothing to BaseJdbcMapper.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoInvoiceItemPO;
import org.springframework.context.annotation.Primary;

/**
 * Marked as the preferred bean for Spring injection.
 */
@Primary
public interface SoInvoiceItemMapper extends BaseJdbcMapper<SoInvoiceItemPO, Long> {
}
