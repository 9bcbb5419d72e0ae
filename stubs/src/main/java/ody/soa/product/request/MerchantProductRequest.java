// Stand-in for the remote centre API type MerchantProductRequest (members its callers use).
package ody.soa.product.request;

import ody.soa.util.IBaseModel;

public class MerchantProductRequest implements IBaseModel<MerchantProductRequest> {
    private Long mpId;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }
}
