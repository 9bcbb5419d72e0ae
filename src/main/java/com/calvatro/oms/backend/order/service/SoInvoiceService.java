/*
 * Declares the invoice service, which lists invoices with their items or titles, creates an order
 * together with a plain or VAT invoice, and checks invoice status by order code. It also issues
 * invoices and runs the after-invoice and completion steps.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceDTO;
import com.calvatro.oms.backend.order.model.po.SoInvoiceConfigPO;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.IfInvoiceVO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.soa.CommonInputDTO;

import java.math.BigDecimal;
import java.util.List;

public interface SoInvoiceService extends IBaseService<Long, SoInvoicePO, IEntity, SoInvoiceVO, PageQueryArgs, QueryArgs> {

    List<SoInvoiceVO> listWithItem(QueryArgs args);

    List<SoInvoiceVO> invoiceTitle(QueryArgs args);

    /**
     * Both creation methods take the DTO wrapped in `CommonInputDTO` and declare a checked
     * `Exception`, so callers must catch or rethrow it.
     */
    void createSoAndPlainInvoiceWithTx(CommonInputDTO<SoInvoiceDTO> inputDTO) throws Exception;

    void createVATInvoiceAndSoWithTx(CommonInputDTO<SoInvoiceDTO> inputDTO) throws Exception;

    IfInvoiceVO isInvoice(String orderCode);

    /**
     * This overload receives the order, its invoice, the matched invoice config and an `applyMode`
     * flag from the caller, instead of only the order code.
     */
    IfInvoiceVO isInvoice(String orderCode, SoPO so, SoInvoicePO soInvoicePO, SoInvoiceConfigPO matchedInvoiceConfig, boolean applyMode);

    void invoiceWithTx(SoInvoicePO invoice) throws Exception;

    /**
     * This overload also takes the `SoPO`, so a caller that already holds the order can pass it
     * in. Both forms declare a checked `Exception`.
     */
    void invoiceWithTx(SoInvoicePO invoice, SoPO so) throws Exception;

    BigDecimal getReturnAmountWithoutFreight(String orderCode);

    PageVO<SoInvoiceVO> listSoInvoicePage(PageQueryArgs args);

    void afterInvoice(String orderCode);

    /**
     * Returns a boxed `Integer` for the order code, while `afterInvoice` above returns nothing.
     */
    Integer completeInvoice(String orderCode);

    SoInvoiceVO getInvoiceDetail(Long id);
}
