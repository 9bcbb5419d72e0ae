// Stand-in for the remote centre API type StockListMpWarehouseStockByPramResponse (members its callers use).
package ody.soa.product.response;

import java.math.BigDecimal;

public class StockListMpWarehouseStockByPramResponse {
    private BigDecimal availableStockNum;
    private Long targetWarehouseId;

    public BigDecimal getAvailableStockNum() {
        return availableStockNum;
    }

    public void setAvailableStockNum(BigDecimal availableStockNum) {
        this.availableStockNum = availableStockNum;
    }

    public Long getTargetWarehouseId() {
        return targetWarehouseId;
    }

    public void setTargetWarehouseId(Long targetWarehouseId) {
        this.targetWarehouseId = targetWarehouseId;
    }
}
