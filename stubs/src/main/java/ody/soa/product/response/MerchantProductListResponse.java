// Stand-in for the remote centre API type MerchantProductListResponse (members its callers use).
package ody.soa.product.response;

public class MerchantProductListResponse {
    private Integer canReturnTime;
    private String medicalManufacturer;
    private String mpCode;
    private Long mpId;
    private Integer overIsCanReturn;
    private String thirdMerchantProductCode;

    public Integer getCanReturnTime() {
        return canReturnTime;
    }

    public void setCanReturnTime(Integer canReturnTime) {
        this.canReturnTime = canReturnTime;
    }

    public String getMedicalManufacturer() {
        return medicalManufacturer;
    }

    public void setMedicalManufacturer(String medicalManufacturer) {
        this.medicalManufacturer = medicalManufacturer;
    }

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getOverIsCanReturn() {
        return overIsCanReturn;
    }

    public void setOverIsCanReturn(Integer overIsCanReturn) {
        this.overIsCanReturn = overIsCanReturn;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }
}
