// Stand-in for the remote centre API type MerchantProductListMerchantProductPriceByChannelCodeResponse (members its callers use).
package ody.soa.product.response;

import java.math.BigDecimal;

public class MerchantProductListMerchantProductPriceByChannelCodeResponse {
    private Long id;
    private BigDecimal marketPrice;
    private BigDecimal salePriceWithTax;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }

    public BigDecimal getSalePriceWithTax() {
        return salePriceWithTax;
    }

    public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
        this.salePriceWithTax = salePriceWithTax;
    }
}
