// Stand-in for the remote centre API type MerchantProductListProductLimitRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.response.MerchantProductListProductLimitResponse;
import ody.soa.util.IBaseModel;

public class MerchantProductListProductLimitRequest implements SoaSdkRequest<MerchantProductReadService, List<MerchantProductListProductLimitResponse>>, IBaseModel<MerchantProductListProductLimitRequest> {
    private List<Long> mpidList;
    private Integer type;

    public List<Long> getMpidList() {
        return mpidList;
    }

    public void setMpidList(List<Long> mpidList) {
        this.mpidList = mpidList;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String getClientMethod() {
        return "listProductLimit";
    }
}
