// Stand-in for the remote centre API type MerchantProductListRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.util.IBaseModel;

public class MerchantProductListRequest implements IBaseModel<MerchantProductListRequest> {
    private List<Long> mpIds;
    private List<String> thirdCodes;

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    public List<String> getThirdCodes() {
        return thirdCodes;
    }

    public void setThirdCodes(List<String> thirdCodes) {
        this.thirdCodes = thirdCodes;
    }
}
