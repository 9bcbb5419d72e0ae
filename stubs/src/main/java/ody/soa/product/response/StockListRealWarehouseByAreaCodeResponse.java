// Stand-in for the remote centre API type StockListRealWarehouseByAreaCodeResponse (members its callers use).
package ody.soa.product.response;

import ody.soa.util.BaseDTO;

public class StockListRealWarehouseByAreaCodeResponse extends BaseDTO {
    private String warehouseCode;
    private String warehouseName;
    private String wmsSwitch;

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getWmsSwitch() {
        return wmsSwitch;
    }

    public void setWmsSwitch(String wmsSwitch) {
        this.wmsSwitch = wmsSwitch;
    }
}
