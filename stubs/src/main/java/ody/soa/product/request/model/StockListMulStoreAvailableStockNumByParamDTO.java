// Stand-in for the remote centre API type StockListMulStoreAvailableStockNumByParamDTO (members its callers use).
package ody.soa.product.request.model;

public class StockListMulStoreAvailableStockNumByParamDTO {
    private Long itemId;
    private Long storeId;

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
