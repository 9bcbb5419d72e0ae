// Stand-in for the remote centre API type StockListMpWarehouseStockByPramRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.StockService;
import ody.soa.product.response.StockListMpWarehouseStockByPramResponse;
import ody.soa.util.IBaseModel;
import ody.soa.util.PageResponse;

public class StockListMpWarehouseStockByPramRequest implements SoaSdkRequest<StockService, PageResponse<StockListMpWarehouseStockByPramResponse>>, IBaseModel<StockListMpWarehouseStockByPramRequest> {
    private Integer currentPage;
    private Integer itemsPerPage;
    private List<Long> mpIds;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public List<Long> getMpIds() {
        return mpIds;
    }

    public void setMpIds(List<Long> mpIds) {
        this.mpIds = mpIds;
    }

    @Override
    public String getClientMethod() {
        return "listMpWarehouseStockByPram";
    }
}
