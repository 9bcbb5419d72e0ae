/*
 * Service for timeout alert rules with batch disabling by id array and a fetch by id limited to a
 * merchant id. Its lookups take an order, an order with its invoice, an order error with company
 * id and type, or a return.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoErrorDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.TimeoutAlertRuleDTO;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertRulePO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface TimeoutAlertRuleService extends IBaseService<Long, TimeoutAlertRulePO, TimeoutAlertRuleDTO,
        TimeoutAlertRuleVO, PageQueryArgs, QueryArgs> {

    void batchDisableWithTx(Long[] ids);

    /**
     * Each lookup returns a list, so one order, invoice, error or return can match several rules
     * or none.
     */
    List<TimeoutAlertRuleVO> timeoutAlertRuleForSo(SoDTO soPO);

    List<TimeoutAlertRuleVO> timeoutAlertRuleForSoInvoice(SoDTO soPO, SoInvoiceVO soInvoiceVO);

    List<TimeoutAlertRuleVO> timeoutAlertRuleForSoError(SoErrorDTO soErrorDTO, Long companyId, String type);

    List<TimeoutAlertRuleVO> timeoutAlertRuleForSoReturn(SoReturnDTO soReturnDTO);

    TimeoutAlertRuleVO getByIdAndMerchantId(Long id, Long merchantId);
}
