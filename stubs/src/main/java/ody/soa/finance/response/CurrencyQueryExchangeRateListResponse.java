// Stand-in for the remote centre API type CurrencyQueryExchangeRateListResponse (members its callers use).
package ody.soa.finance.response;

public class CurrencyQueryExchangeRateListResponse {
    private String targetCurrencyCode;
    private String targetCurrencyName;
    private String targetSymbol;

    public String getTargetCurrencyCode() {
        return targetCurrencyCode;
    }

    public void setTargetCurrencyCode(String targetCurrencyCode) {
        this.targetCurrencyCode = targetCurrencyCode;
    }

    public String getTargetCurrencyName() {
        return targetCurrencyName;
    }

    public void setTargetCurrencyName(String targetCurrencyName) {
        this.targetCurrencyName = targetCurrencyName;
    }

    public String getTargetSymbol() {
        return targetSymbol;
    }

    public void setTargetSymbol(String targetSymbol) {
        this.targetSymbol = targetSymbol;
    }
}
