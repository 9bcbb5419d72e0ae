// Stand-in for the remote centre API type StockListMulStoreAvailableStockNumByParamResponse (members its callers use).
package ody.soa.product.response;

import java.math.BigDecimal;

public class StockListMulStoreAvailableStockNumByParamResponse {
    private BigDecimal availableStockNum;
    private Long itemId;
    private Long storeId;

    public BigDecimal getAvailableStockNum() {
        return availableStockNum;
    }

    public void setAvailableStockNum(BigDecimal availableStockNum) {
        this.availableStockNum = availableStockNum;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }
}
