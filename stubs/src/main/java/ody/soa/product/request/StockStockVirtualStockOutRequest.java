// Stand-in for the remote centre API type StockStockVirtualStockOutRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.StockService;
import ody.soa.product.request.model.StockStockVirtualStockOutDTO;
import ody.soa.util.IBaseModel;

public class StockStockVirtualStockOutRequest implements SoaSdkRequest<StockService, Boolean>, IBaseModel<StockStockVirtualStockOutRequest> {
    private List<StockStockVirtualStockOutDTO> value;

    public List<StockStockVirtualStockOutDTO> getValue() {
        return value;
    }

    public StockStockVirtualStockOutRequest setValue(List<StockStockVirtualStockOutDTO> value) {
        this.value = value;
        return this;
    }

    @Override
    public String getClientMethod() {
        return "stockVirtualStockOut";
    }

    public static class BomStockInVO {
    }

    public static class ChargingStockInVO {
    }
}
