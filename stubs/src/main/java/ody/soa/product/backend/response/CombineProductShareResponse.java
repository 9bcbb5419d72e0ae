// Stand-in for the remote centre API type CombineProductShareResponse (members its callers use).
package ody.soa.product.backend.response;

import java.util.List;

public class CombineProductShareResponse {
    private List<CombineProductShareSubDTO> products;
    private Integer shareType;

    public List<CombineProductShareSubDTO> getProducts() {
        return products;
    }

    public void setProducts(List<CombineProductShareSubDTO> products) {
        this.products = products;
    }

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }
}
