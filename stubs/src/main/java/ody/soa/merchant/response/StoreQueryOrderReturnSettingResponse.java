// Stand-in for the remote centre API type StoreQueryOrderReturnSettingResponse (members its callers use).
package ody.soa.merchant.response;

public class StoreQueryOrderReturnSettingResponse {
    private Integer backFlag;
    private String warehouseId;

    public Integer getBackFlag() {
        return backFlag;
    }

    public void setBackFlag(Integer backFlag) {
        this.backFlag = backFlag;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }
}
