// Stand-in for the remote centre API type CurrencyQueryExchangeRateAndTargetAmountRequest (members its callers use).
package ody.soa.finance.request;

import java.util.Date;
import ody.soa.SoaSdkRequest;
import ody.soa.finance.FinanceService;
import ody.soa.finance.response.CurrencyQueryExchangeRateAndTargetAmountResponse;
import ody.soa.util.IBaseModel;

public class CurrencyQueryExchangeRateAndTargetAmountRequest implements SoaSdkRequest<FinanceService, CurrencyQueryExchangeRateAndTargetAmountResponse>, IBaseModel<CurrencyQueryExchangeRateAndTargetAmountRequest> {
    private String targetCurrencyCode;
    private Date valideDate;

    public String getTargetCurrencyCode() {
        return targetCurrencyCode;
    }

    public void setTargetCurrencyCode(String targetCurrencyCode) {
        this.targetCurrencyCode = targetCurrencyCode;
    }

    public Date getValideDate() {
        return valideDate;
    }

    public void setValideDate(Date valideDate) {
        this.valideDate = valideDate;
    }

    @Override
    public String getClientMethod() {
        return "queryExchangeRateAndTargetAmount";
    }
}
