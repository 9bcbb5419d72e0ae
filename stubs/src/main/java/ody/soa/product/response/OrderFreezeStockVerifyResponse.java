// Stand-in for the remote centre API type OrderFreezeStockVerifyResponse (members its callers use).
package ody.soa.product.response;

import java.util.List;
import java.util.Map;

public class OrderFreezeStockVerifyResponse {
    private Boolean verify;
    private Map<Long, List<ImWarehouseItem>> warehouseMap;

    public Boolean getVerify() {
        return verify;
    }

    public void setVerify(Boolean verify) {
        this.verify = verify;
    }

    public Map<Long, List<ImWarehouseItem>> getWarehouseMap() {
        return warehouseMap;
    }

    public void setWarehouseMap(Map<Long, List<ImWarehouseItem>> warehouseMap) {
        this.warehouseMap = warehouseMap;
    }

    public static class ImWarehouseItem {
        private String outWarehouseCode;
        private String warehouseCode;
        private String warehouseName;

        public String getOutWarehouseCode() {
            return outWarehouseCode;
        }

        public void setOutWarehouseCode(String outWarehouseCode) {
            this.outWarehouseCode = outWarehouseCode;
        }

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
    }
}
