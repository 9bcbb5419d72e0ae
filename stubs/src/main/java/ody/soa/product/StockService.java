// Stand-in for the remote centre API type StockService (members its callers use).
package ody.soa.product;

import java.util.List;
import ody.soa.product.request.OrderFreezeStockVerifyRequest;
import ody.soa.product.request.StockListMpWarehouseStockByPramRequest;
import ody.soa.product.request.StockListMulStoreAvailableStockNumByParamRequest;
import ody.soa.product.request.StockListRealWarehouseByAreaCodeRequest;
import ody.soa.product.request.StockListStoreWarehouseByPageRequest;
import ody.soa.product.request.StockStockInRequest;
import ody.soa.product.request.StockStockVirtualStockOutRequest;
import ody.soa.product.response.OrderFreezeStockVerifyResponse;
import ody.soa.product.response.StockListMpWarehouseStockByPramResponse;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;
import ody.soa.product.response.StockListRealWarehouseByAreaCodeResponse;
import ody.soa.product.response.StockListStoreWarehouseByPageResponse;
import ody.soa.util.PageResponse;

public interface StockService {
    OrderFreezeStockVerifyResponse orderFreezeStockVerify(OrderFreezeStockVerifyRequest request);
    PageResponse<StockListMpWarehouseStockByPramResponse> listMpWarehouseStockByPram(StockListMpWarehouseStockByPramRequest request);
    List<StockListMulStoreAvailableStockNumByParamResponse> listMulStoreAvailableStockNumByParam(StockListMulStoreAvailableStockNumByParamRequest request);
    List<StockListRealWarehouseByAreaCodeResponse> listRealWarehouseByAreaCode(StockListRealWarehouseByAreaCodeRequest request);
    PageResponse<StockListStoreWarehouseByPageResponse> listStoreWarehouseByPage(StockListStoreWarehouseByPageRequest request);
    Boolean stockIn(StockStockInRequest request);
    Boolean stockVirtualStockOut(StockStockVirtualStockOutRequest request);
}
