// Stand-in for the remote centre API type FinanceService (members its callers use).
package ody.soa.finance;

import java.util.List;
import ody.soa.finance.request.ContractQueryContractByParamRequest;
import ody.soa.finance.request.CurrencyQueryExchangeRateAndTargetAmountRequest;
import ody.soa.finance.request.CurrencyQueryExchangeRateListRequest;
import ody.soa.finance.request.InvoiceInvoiceApplyRequest;
import ody.soa.finance.request.RefundRefundApplyRequest;
import ody.soa.finance.response.ContractQueryContractByParamResponse;
import ody.soa.finance.response.CurrencyQueryExchangeRateAndTargetAmountResponse;
import ody.soa.finance.response.CurrencyQueryExchangeRateListResponse;

public interface FinanceService {
    List<ContractQueryContractByParamResponse> queryContractByParam(ContractQueryContractByParamRequest request);
    CurrencyQueryExchangeRateAndTargetAmountResponse queryExchangeRateAndTargetAmount(CurrencyQueryExchangeRateAndTargetAmountRequest request);
    List<CurrencyQueryExchangeRateListResponse> queryExchangeRateList(CurrencyQueryExchangeRateListRequest request);
    Boolean invoiceApply(InvoiceInvoiceApplyRequest request);
    Boolean refundApply(RefundRefundApplyRequest request);
}
