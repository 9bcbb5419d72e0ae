// Stand-in for the remote centre API type CurrencyQueryExchangeRateAndTargetAmountResponse (members its callers use).
package ody.soa.finance.response;

import java.math.BigDecimal;

public class CurrencyQueryExchangeRateAndTargetAmountResponse {
    private BigDecimal exchangeRate;

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
}
