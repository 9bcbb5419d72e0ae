// Stand-in for the remote centre API type ThirdProductCodeDTO (members its callers use).
package ody.soa.odts.request.model;

public class ThirdProductCodeDTO {
    private String skuId;
    private String thirdProductCode;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getThirdProductCode() {
        return thirdProductCode;
    }

    public void setThirdProductCode(String thirdProductCode) {
        this.thirdProductCode = thirdProductCode;
    }
}
