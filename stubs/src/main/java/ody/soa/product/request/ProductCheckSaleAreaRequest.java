// Stand-in for the remote centre API type ProductCheckSaleAreaRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.ProductService;
import ody.soa.product.response.ProductCheckSaleAreaResponse;
import ody.soa.util.IBaseModel;

public class ProductCheckSaleAreaRequest implements SoaSdkRequest<ProductService, List<ProductCheckSaleAreaResponse>>, IBaseModel<ProductCheckSaleAreaRequest> {
    private String areaCode;
    private List<Long> mpIds;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    @Override
    public String getClientMethod() {
        return "checkSaleArea";
    }
}
