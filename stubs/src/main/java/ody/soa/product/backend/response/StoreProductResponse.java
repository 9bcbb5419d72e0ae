// Stand-in for the remote centre API type StoreProductResponse (members its callers use).
package ody.soa.product.backend.response;

import java.math.BigDecimal;

public class StoreProductResponse {
    private BigDecimal price;

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
