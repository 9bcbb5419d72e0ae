// Stand-in for the remote centre API type CurrencyQueryExchangeRateListRequest (members its callers use).
package ody.soa.finance.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.finance.FinanceService;
import ody.soa.finance.response.CurrencyQueryExchangeRateListResponse;
import ody.soa.util.IBaseModel;

public class CurrencyQueryExchangeRateListRequest implements SoaSdkRequest<FinanceService, List<CurrencyQueryExchangeRateListResponse>>, IBaseModel<CurrencyQueryExchangeRateListRequest> {

    @Override
    public String getClientMethod() {
        return "queryExchangeRateList";
    }
}
