// Stand-in for the remote centre API type OrderFreezeStockVerifyRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.StockService;
import ody.soa.product.model.OrderFreezeStockVerifyData;
import ody.soa.product.response.OrderFreezeStockVerifyResponse;
import ody.soa.util.IBaseModel;

public class OrderFreezeStockVerifyRequest implements SoaSdkRequest<StockService, OrderFreezeStockVerifyResponse>, IBaseModel<OrderFreezeStockVerifyRequest> {
    private List<OrderFreezeStockVerifyData> itemList;
    private String orderCode;

    public List<OrderFreezeStockVerifyData> getItemList() {
        return itemList;
    }

    public void setItemList(List<OrderFreezeStockVerifyData> itemList) {
        this.itemList = itemList;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public String getClientMethod() {
        return "orderFreezeStockVerify";
    }
}
