// Stand-in for the remote centre API type StockListStoreWarehouseByPageRequest (members its callers use).
package ody.soa.product.request;

import ody.soa.SoaSdkRequest;
import ody.soa.product.StockService;
import ody.soa.product.response.StockListStoreWarehouseByPageResponse;
import ody.soa.util.IBaseModel;
import ody.soa.util.PageResponse;

public class StockListStoreWarehouseByPageRequest implements SoaSdkRequest<StockService, PageResponse<StockListStoreWarehouseByPageResponse>>, IBaseModel<StockListStoreWarehouseByPageRequest> {
    private Integer currentPage;
    private Integer isVirtualWarehouse;
    private Integer itemsPerPage;
    private Long merchantId;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getIsVirtualWarehouse() {
        return isVirtualWarehouse;
    }

    public void setIsVirtualWarehouse(Integer isVirtualWarehouse) {
        this.isVirtualWarehouse = isVirtualWarehouse;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getClientMethod() {
        return "listStoreWarehouseByPage";
    }
}
