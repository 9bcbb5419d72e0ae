// Stand-in for the remote centre API type ProductCheckSaleAreaResponse (members its callers use).
package ody.soa.product.response;

public class ProductCheckSaleAreaResponse {
    private Boolean check;
    private Long merchantId;
    private Long mpId;

    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }
}
