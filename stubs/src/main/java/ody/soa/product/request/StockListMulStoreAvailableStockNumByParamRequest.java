// Stand-in for the remote centre API type StockListMulStoreAvailableStockNumByParamRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.StockService;
import ody.soa.product.request.model.StockListMulStoreAvailableStockNumByParamDTO;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;
import ody.soa.util.IBaseModel;

public class StockListMulStoreAvailableStockNumByParamRequest implements SoaSdkRequest<StockService, List<StockListMulStoreAvailableStockNumByParamResponse>>, IBaseModel<StockListMulStoreAvailableStockNumByParamRequest> {
    private List<StockListMulStoreAvailableStockNumByParamDTO> value;

    public List<StockListMulStoreAvailableStockNumByParamDTO> getValue() {
        return value;
    }

    public StockListMulStoreAvailableStockNumByParamRequest setValue(List<StockListMulStoreAvailableStockNumByParamDTO> value) {
        this.value = value;
        return this;
    }

    @Override
    public String getClientMethod() {
        return "listMulStoreAvailableStockNumByParam";
    }
}
