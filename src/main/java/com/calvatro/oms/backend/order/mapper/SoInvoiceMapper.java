/*
 * MyBatis mapper for SoInvoicePO keyed by Long; listPage maps filters into a PageHelper Page of
 * SoInvoiceVO, which carries paging totals.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.github.pagehelper.Page;
import java.util.Map;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoInvoiceMapper extends BaseJdbcMapper<SoInvoicePO, Long> {

    Page<SoInvoiceVO> listPage(Map<String, Object> filters);
}
