// Stand-in for the remote centre API type ThirdSkuQueryProductsRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.ProductService;
import ody.soa.product.response.ThirdSkuQueryProductsResponse;
import ody.soa.util.IBaseModel;

public class ThirdSkuQueryProductsRequest implements SoaSdkRequest<ProductService, List<ThirdSkuQueryProductsResponse>>, IBaseModel<ThirdSkuQueryProductsRequest> {
    private List<String> thirdProductCodes;
    private String thirdStoreCode;

    public List<String> getThirdProductCodes() {
        return thirdProductCodes;
    }

    public void setThirdProductCodes(List<String> thirdProductCodes) {
        this.thirdProductCodes = thirdProductCodes;
    }

    public String getThirdStoreCode() {
        return thirdStoreCode;
    }

    public void setThirdStoreCode(String thirdStoreCode) {
        this.thirdStoreCode = thirdStoreCode;
    }

    @Override
    public String getClientMethod() {
        return "thirdSkuQueryProducts";
    }
}
