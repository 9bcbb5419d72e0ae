// Stand-in for the remote centre API type StoreQueryStoreBasicInfoPageResponse (members its callers use).
package ody.soa.merchant.response;

public class StoreQueryStoreBasicInfoPageResponse {
    private Long merchantId;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
}
