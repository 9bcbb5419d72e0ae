// Stand-in for the remote centre API type StoreProductQueryRequest (members its callers use).
package ody.soa.product.backend.request;

import java.util.List;
import ody.soa.util.IBaseModel;

public class StoreProductQueryRequest implements IBaseModel<StoreProductQueryRequest> {
    private List<String> codeList;
    private List<Long> storeIdList;

    public List<String> getCodeList() {
        return codeList;
    }

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }

    public List<Long> getStoreIdList() {
        return storeIdList;
    }

    public void setStoreIdList(List<Long> storeIdList) {
        this.storeIdList = storeIdList;
    }
}
