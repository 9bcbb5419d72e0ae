// Stand-in for the remote centre API type MerchantProductPointExchangeAccumulateExchangedNumRequest (members its callers use).
package ody.soa.product.request;

import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.util.IBaseModel;

public class MerchantProductPointExchangeAccumulateExchangedNumRequest implements SoaSdkRequest<MerchantProductReadService, Boolean>, IBaseModel<MerchantProductPointExchangeAccumulateExchangedNumRequest> {
    private Long merchantProductId;
    private Long totalExchangedNum;

    public Long getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(Long merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public Long getTotalExchangedNum() {
        return totalExchangedNum;
    }

    public void setTotalExchangedNum(Long totalExchangedNum) {
        this.totalExchangedNum = totalExchangedNum;
    }

    @Override
    public String getClientMethod() {
        return "pointExchangeAccumulateExchangedNum";
    }
}
