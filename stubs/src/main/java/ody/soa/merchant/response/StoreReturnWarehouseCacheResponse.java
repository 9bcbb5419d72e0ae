// Stand-in for the remote centre API type StoreReturnWarehouseCacheResponse (members its callers use).
package ody.soa.merchant.response;

public class StoreReturnWarehouseCacheResponse {
    private String thirdReturnWarehouseId;
    private String warehouseCode;

    public String getThirdReturnWarehouseId() {
        return thirdReturnWarehouseId;
    }

    public void setThirdReturnWarehouseId(String thirdReturnWarehouseId) {
        this.thirdReturnWarehouseId = thirdReturnWarehouseId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }
}
