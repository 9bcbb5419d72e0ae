// Stand-in for the remote centre API type PreOrderReturnDetailResponse (members its callers use).
package ody.soa.oms.response;

import java.util.List;
import ody.soa.oms.request.PreOrderReturnRequest;

public class PreOrderReturnDetailResponse {
    private List<PreOrderReturnRequest.PreOrderReturnItem> returnItemList;

    public List<PreOrderReturnRequest.PreOrderReturnItem> getReturnItemList() {
        return returnItemList;
    }

    public void setReturnItemList(List<PreOrderReturnRequest.PreOrderReturnItem> returnItemList) {
        this.returnItemList = returnItemList;
    }
}
