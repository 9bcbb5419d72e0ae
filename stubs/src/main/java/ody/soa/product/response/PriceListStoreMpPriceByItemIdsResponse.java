// Stand-in for the remote centre API type PriceListStoreMpPriceByItemIdsResponse (members its callers use).
package ody.soa.product.response;

import java.math.BigDecimal;

public class PriceListStoreMpPriceByItemIdsResponse {
    private Long itemId;
    private BigDecimal salePriceWithTax;

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public BigDecimal getSalePriceWithTax() {
        return salePriceWithTax;
    }

    public void setSalePriceWithTax(BigDecimal salePriceWithTax) {
        this.salePriceWithTax = salePriceWithTax;
    }
}
