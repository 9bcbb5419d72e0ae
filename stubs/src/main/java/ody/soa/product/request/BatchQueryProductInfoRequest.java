// Stand-in for the remote centre API type BatchQueryProductInfoRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.ProductService;
import ody.soa.product.response.BatchQueryProductInfoResponse;
import ody.soa.util.IBaseModel;

public class BatchQueryProductInfoRequest implements SoaSdkRequest<ProductService, List<BatchQueryProductInfoResponse>>, IBaseModel<BatchQueryProductInfoRequest> {
    private List<Long> mpIds;

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    @Override
    public String getClientMethod() {
        return "batchQueryProductInfo";
    }
}
