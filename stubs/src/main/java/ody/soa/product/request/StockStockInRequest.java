// Stand-in for the remote centre API type StockStockInRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.StockService;
import ody.soa.product.request.model.StockStockInDTO;
import ody.soa.util.IBaseModel;

public class StockStockInRequest implements SoaSdkRequest<StockService, Boolean>, IBaseModel<StockStockInRequest> {
    private List<StockStockInDTO> value;

    public List<StockStockInDTO> getValue() {
        return value;
    }

    public StockStockInRequest setValue(List<StockStockInDTO> value) {
        this.value = value;
        return this;
    }

    @Override
    public String getClientMethod() {
        return "stockIn";
    }
}
