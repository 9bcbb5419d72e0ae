// Stand-in for the finance centre: contracts, currency rates, invoice applications and refunds in stub tables.
package ody.soa.finance.stub;

import java.util.List;

import ody.soa.finance.CommissionRateService;
import ody.soa.finance.FinanceService;
import ody.soa.finance.request.ContractQueryContractByParamRequest;
import ody.soa.finance.request.CurrencyQueryExchangeRateAndTargetAmountRequest;
import ody.soa.finance.request.CurrencyQueryExchangeRateListRequest;
import ody.soa.finance.request.InvoiceInvoiceApplyRequest;
import ody.soa.finance.request.RefundRefundApplyRequest;
import ody.soa.finance.response.ContractQueryContractByParamResponse;
import ody.soa.finance.response.CurrencyQueryExchangeRateAndTargetAmountResponse;
import ody.soa.finance.response.CurrencyQueryExchangeRateListResponse;
import ody.soa.product.stub.StubDb;
import org.springframework.stereotype.Service;

@Service
public class FinanceCentreStub implements FinanceService, CommissionRateService {

    private final StubDb db;

    public FinanceCentreStub(StubDb db) {
        this.db = db;
    }

    @Override
    public List<ContractQueryContractByParamResponse> queryContractByParam(ContractQueryContractByParamRequest request) {
        return db.list(ContractQueryContractByParamResponse.class, "SELECT * FROM stub_contract WHERE customer_id = ? AND (? IS NULL OR merchant_id = ?)"
                        + " AND (? IS NULL OR currency_code = ?) ORDER BY id", request.getCustomerId(), request.getMerchantId(), request.getMerchantId(),
                request.getCurrencyCode(), request.getCurrencyCode());
    }

    @Override
    public CurrencyQueryExchangeRateAndTargetAmountResponse queryExchangeRateAndTargetAmount(CurrencyQueryExchangeRateAndTargetAmountRequest request) {
        CurrencyQueryExchangeRateAndTargetAmountResponse out = db.one(CurrencyQueryExchangeRateAndTargetAmountResponse.class,
                "SELECT exchange_rate FROM stub_currency_rate WHERE target_currency_code = ? AND (valid_from IS NULL OR ? IS NULL OR valid_from <= ?)",
                request.getTargetCurrencyCode(), request.getValideDate(), request.getValideDate());
        if (out == null) {
            throw StubDb.fail("-1", "no exchange rate for " + request.getTargetCurrencyCode());
        }
        return out;
    }

    @Override
    public List<CurrencyQueryExchangeRateListResponse> queryExchangeRateList(CurrencyQueryExchangeRateListRequest request) {
        return db.list(CurrencyQueryExchangeRateListResponse.class, "SELECT * FROM stub_currency_rate ORDER BY target_currency_code");
    }

    @Override
    public Boolean invoiceApply(InvoiceInvoiceApplyRequest request) {
        db.update("INSERT INTO stub_invoice (order_code, invoice_withtax_amount, buyer_name, body) VALUES (?, ?, ?, ?)",
                request.getOrderCode(), request.getInvoiceWithtaxAmount(), request.getBuyerName(), StubDb.json(request));
        return true;
    }

    /** Books the refund; the refunded amount is the sum of the detail lines, or the pay amount without lines. */
    @Override
    public Boolean refundApply(RefundRefundApplyRequest request) {
        java.math.BigDecimal amount = request.getRefundManageDetailInDTOs() == null || request.getRefundManageDetailInDTOs().isEmpty() ? request.getPayAmount()
                : request.getRefundManageDetailInDTOs().stream().map(d -> d.getRefundSubAmount() != null ? d.getRefundSubAmount() : d.getRefundInitAmount())
                .filter(java.util.Objects::nonNull).reduce(java.math.BigDecimal.ZERO, java.math.BigDecimal::add);
        db.update("INSERT INTO stub_refund (order_code, aftersale_code, refund_type, pay_amount, refund_amount, user_id, body) VALUES (?, ?, ?, ?, ?, ?, ?)",
                request.getOrderCode(), request.getAftersaleCode(), request.getRefundType(), request.getPayAmount(), amount, request.getUserId(), StubDb.json(request));
        return true;
    }
}
