// Stand-in for the remote centre API type StockListRealWarehouseByAreaCodeRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.StockService;
import ody.soa.product.response.StockListRealWarehouseByAreaCodeResponse;
import ody.soa.util.IBaseModel;

public class StockListRealWarehouseByAreaCodeRequest implements SoaSdkRequest<StockService, List<StockListRealWarehouseByAreaCodeResponse>>, IBaseModel<StockListRealWarehouseByAreaCodeRequest> {
    private String areaCode;
    private String channelCode;
    private Long merchantId;
    private String sceneType;
    private Long storeId;
    private Long virtualWarehouseId;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getVirtualWarehouseId() {
        return virtualWarehouseId;
    }

    public void setVirtualWarehouseId(Long virtualWarehouseId) {
        this.virtualWarehouseId = virtualWarehouseId;
    }

    @Override
    public String getClientMethod() {
        return "listRealWarehouseByAreaCode";
    }
}
